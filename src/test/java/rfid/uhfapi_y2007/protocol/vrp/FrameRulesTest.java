/*
 * Checks the frame rules of Decode and the message classes. It covers splitting an escaped byte
 * stream into unescaped frames across joined and cut reads, finding the fields of an RS485 frame,
 * dropping a frame whose CRC fails, and turning an error answer into ErrorInfo. raw builds an
 * unescaped frame with a valid CRC, so each test starts from a known frame.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rfid.uhfapi_y2007.ResultStatus;

@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {

    /** control, length, type, status, body, CRC: a frame as the reader sends it, before escaping */
    static byte[] raw(int type, int status, byte... body) {
        // Eight bytes beyond the body: control, two length bytes, two type bytes, status and two
        // CRC bytes; the control byte and the length's high byte stay 0.
        byte[] raw = new byte[body.length + 8];
        // The length counts type and status with the body: a 5-byte body gives 8.
        raw[2] = (byte) (body.length + 3);
        raw[3] = (byte) (type >> 8);
        raw[4] = (byte) type;
        raw[5] = (byte) status;
        System.arraycopy(body, 0, raw, 6, body.length);
        // The CRC covers everything before it and fills the last two bytes.
        System.arraycopy(CrcUtil.computeCrc16(raw, raw.length - 2), 0, raw, raw.length - 2, 2);
        return raw;
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    @Test
    public void splitFramesUnescapesAndJoinsWhatTheLinkCutsOrRunsTogether() {
        // Laid out like ReaderStandIn's inventory answer: EPC length 2, EPC 55 56, antenna 1, RSSI
        // 0x40; both EPC bytes need escaping.
        byte[] first = raw(0x0602, 0, (byte) 2, (byte) 0x55, (byte) 0x56, (byte) 1, (byte) 0x40);
        byte[] second = raw(0x0218, 0, (byte) 0, (byte) 0, (byte) 1);
        byte[] escaped = FrameUtil.escapeFrame(first);
        Decode decode = new Decode();

        // Two frames joined in one read must come back as two.
        List<byte[]> frames = decode.splitFrames(concat(escaped, FrameUtil.escapeFrame(second)));
        assertEquals(2, frames.size());
        assertArrayEquals(first, frames.get(0));
        assertArrayEquals(second, frames.get(1));

        int cut = 9; // right after the 0x56 that escapes the EPC's 0x55
        assertEquals(0x56, escaped[cut - 1]);
        // The same Decode is reused: the first slice ends mid-frame and yields nothing, and the
        // rest completes the frame only because Decode kept those bytes.
        assertEquals(0, decode.splitFrames(Arrays.copyOf(escaped, cut)).size());
        frames = decode.splitFrames(Arrays.copyOfRange(escaped, cut, escaped.length));
        assertEquals(1, frames.size());
        assertArrayEquals(first, frames.get(0));
    }

    @Test
    public void rs485FrameIsTakenByItsControlByte() {
        byte[] rs485 = {0x20, 0x01, 0, 3, 0x02, 0x18, 0, 0, 0}; // control with the RS485 bit, address 1, length, type, status, CRC
        // The CRC covers the first seven bytes, the address byte included.
        System.arraycopy(CrcUtil.computeCrc16(rs485, 7), 0, rs485, 7, 2);
        // The address byte moves the length and type one place along; the test checks that type
        // 0x0218 is still found and yields MsgRfidStatusQuery.
        assertTrue(new Decode().ParseMessageNotification(rs485) instanceof MsgRfidStatusQuery);
    }

    @Test
    public void frameWithBadCrcIsDropped() {
        byte[] bad = raw(0x0218, 0, (byte) 0, (byte) 0, (byte) 1);
        // Flipping the lowest bit of the CRC's last byte is enough to make splitFrames return
        // nothing.
        bad[bad.length - 1] ^= 1;
        assertEquals(0, new Decode().splitFrames(FrameUtil.escapeFrame(bad)).size());
    }

    @Test
    public void errorAnswerBecomesErrInfo() {
        MsgTagWrite write = new MsgTagWrite();
        // Status 0x3F with one code byte is an error answer; the message turns it into Failed,
        // code F5 and its text.
        write.setReceivedData(raw(0x0604, 0x3F, (byte) 0xF5));
        assertEquals(ResultStatus.Failed, write.getStatus());
        assertEquals("F5", write.getErrorInfo().getErrCode());
        assertEquals("存储区被锁", write.getErrorInfo().getErrMsg());
    }
}
