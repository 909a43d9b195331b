package rfid.uhfapi_y2007.entities;

/// <summary>
/// 锁定的区类型
/// </summary>
public enum LockBank {
    /// <summary>
    /// 全部锁定
    /// </summary>
    All,

    /// <summary>
    /// 只锁定TID区
    /// </summary>
    TID,

    /// <summary>
    /// 只锁定EPC区
    /// </summary>
    EPC,

    /// <summary>
    /// 只锁定User区
    /// </summary>
    User,

    /// <summary>
    /// 只锁定访问口令
    /// </summary>
    AccessPassword,

    /// <summary>
    /// 只锁定销毁口令
    /// </summary>
    KillPassword,
}
