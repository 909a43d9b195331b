/*
 * Describes a tag selection (memory bank, start address, match bytes) and serializes it into a
 * selection buffer.
 */
package rfid.uhfapi_y2007.entities;

import rfid.uhfapi_y2007.protocol.vrp.VarIntEncoder;

public class TagParameter {
    /// <summary>
    /// 0x00=保留区，0x01=EPC区，0x02=TID区，0x03=user区。
    /// </summary>
    public MemoryBank MemoryBank;

    /// <summary>
    /// 起始地址
    /// </summary>
    public int Ptr;

    /// <summary>
    /// 标签数据
    /// </summary>
    public byte[] TagData;

    /**
     * Layout is the bank ordinal, the VarIntEncoder bytes of Ptr, the match length in bits, then
     * the data; for example, 4 data bytes give a length byte of 32. MemoryBank and TagData must be
     * non-null.
     */
    public static byte[] getSelectBuff(TagParameter par) {
        byte[] ptr = VarIntEncoder.encodeVarInt(par.Ptr);
        byte[] buff = new byte[2 + ptr.length + par.TagData.length];
        buff[0] = (byte) par.MemoryBank.ordinal();
        System.arraycopy(ptr, 0, buff, 1, ptr.length);
        int idx = 1 + ptr.length;
        buff[idx] = (byte) (par.TagData.length * 8);
        System.arraycopy(par.TagData, 0, buff, idx + 1, par.TagData.length);

        return buff;
    }
}
