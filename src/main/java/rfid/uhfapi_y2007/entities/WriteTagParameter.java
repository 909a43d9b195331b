package rfid.uhfapi_y2007.entities;

public class WriteTagParameter {

    /// <summary>
    /// 4个字节，对应于ISO18000-6C 的Access Password。
    /// </summary>
    public byte[] AccessPassword = new byte[4];

    /// <summary>
    /// 选定的标签。
    /// </summary>
    public TagParameter SelectTagParam = null;

    /// <summary>
    /// 一个或多个写入数据标签参数。
    /// </summary>
    public TagParameter[] WriteDataAry = null;

    /// <summary>
    /// 是否循环写入，默认为false
    /// </summary>
    public boolean IsLoop = false;
}
