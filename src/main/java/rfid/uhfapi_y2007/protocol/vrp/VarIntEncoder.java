/*
 * Turns an int into big-endian groups of seven bits, with the most significant group first and a
 * high flag bit on every byte but the last. For example, 300 gives bytes 0x82 and 0x2C.
 */
package rfid.uhfapi_y2007.protocol.vrp;

public class VarIntEncoder {

    // 7 bits per byte; every byte except the last carries a leading 1 bit
    public static byte[] encodeVarInt(int n)
    {
        String s = Integer.toBinaryString(n);
        // The bit string is widened with leading '0's to a multiple of seven; "100101100" becomes
        // "00000100101100".
        if(s.length() % 7 > 0)
            s = FrameUtil.padLeft(s, s.length() + 7 - (s.length() % 7), '0');
        byte result[] = new byte[s.length() / 7];
        if(result.length > 1)
        {
            for(int i = 0; i < result.length; i++)
                if(i == result.length - 1)
                    result[i] = Integer.valueOf("0" + s.substring(i * 7, i * 7 + 7), 2).byteValue();
                else
                    result[i] = Integer.valueOf("1" + s.substring(i * 7, i * 7 + 7), 2).byteValue();

        }
        else
        if(result.length > 0)
            result[0] = Integer.valueOf("0" + s, 2).byteValue();
        return result;
    }
}
