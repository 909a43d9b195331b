package rfid.uhfapi_y2007.entities;

/// <summary>
/// 锁定标签
/// </summary>
public class LockTagParameter {

    /// <summary>
    /// 4个字节，对应于ISO18000-6C 的Access Password。
    /// </summary>
    public byte[] AccessPassword = new byte[4];

    /// <summary>
    /// 选定的标签。
    /// </summary>
    public TagParameter SelectTagParam = null;

    /// <summary>
    /// 锁定类型
    /// </summary>
    public LockType LockType;

    /// <summary>
    /// 锁定的区域
    /// </summary>
    public LockBank LockBank;
}
