/*
 * Checks the VarInt encoder and the select buffer that TagParameter builds from bank, pointer and
 * data.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import rfid.uhfapi_y2007.entities.MemoryBank;
import rfid.uhfapi_y2007.entities.TagParameter;

public class EncodingTest {

    @Test
    public void varIntTakesSevenBitsAByteWithTheHighBitOnAllButTheLast() {
        assertArrayEquals(new byte[]{0}, VarIntEncoder.encodeVarInt(0));
        assertArrayEquals(new byte[]{0x7F}, VarIntEncoder.encodeVarInt(127));
        // 200 is 1×128 + 72: group 1 carries the continuation bit as 0x81, and 72 ends the number
        // as 0x48; groups run most significant first.
        assertArrayEquals(new byte[]{(byte) 0x81, 0x48}, VarIntEncoder.encodeVarInt(200));
        // 16384 is 128 squared: group 1, then two zero groups, the middle one flagged as 0x80.
        assertArrayEquals(new byte[]{(byte) 0x81, (byte) 0x80, 0x00}, VarIntEncoder.encodeVarInt(16384));
    }

    @Test
    public void selectBuffIsBankPointerBitLengthAndData() {
        TagParameter p = new TagParameter();
        p.MemoryBank = MemoryBank.UserMemory;
        p.Ptr = 2;
        p.TagData = new byte[]{0x11, 0x22};
        // UserMemory goes out as 3, pointer 2 as one VarInt byte, two data bytes as bit length 16,
        // then the data.
        assertArrayEquals(new byte[]{3, 2, 16, 0x11, 0x22}, TagParameter.getSelectBuff(p));
        p.MemoryBank = MemoryBank.EPCMemory;
        p.Ptr = 200;
        // Pointer 200 needs two VarInt bytes, which moves the bit length and the data one place
        // along.
        assertArrayEquals(new byte[]{1, (byte) 0x81, 0x48, 16, 0x11, 0x22}, TagParameter.getSelectBuff(p));
    }
}
