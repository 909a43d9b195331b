package rfid.uhfapi_y2007.entities;

public class KillTagParameter {

    /// <summary>
    /// 4个字节，对应于ISO18000-6C 的Kill Password。
    /// </summary>
    public byte[] KillPassword = new byte[4];

    /// <summary>
    /// 选定的标签。
    /// </summary>
    public TagParameter SelectTagParam = null;
}
