package rfid.uhfapi_y2007.entities;

public class ReadTagParameter extends InventoryTagParameter {

    public boolean IsLoop = false;

    /// <summary>
    /// 四个字节，为访问密码。
    /// </summary>
    public byte[] AccessPassword = new byte[4];

    /// <summary>
    /// 返回EPC区
    /// </summary>
    public boolean IsReturnEPC = false;

    /// <summary>
    /// 返回TID区
    /// </summary>
    public boolean IsReturnTID = false;

    /// <summary>
    /// User区的起始字地址
    /// </summary>
    public int UserPtr;

    /// <summary>
    /// 读取User区的字数
    /// </summary>
    public byte UserLen;

    /// <summary>
    /// 返回Reserved区
    /// </summary>
    public boolean IsReturnReserved = false;

    /// <summary>
    /// 读取次数
    /// </summary>
    public int ReadCount = 1;

    /// <summary>
    /// 标签读取时间
    /// </summary>
    public int ReadTime = 100;
}
