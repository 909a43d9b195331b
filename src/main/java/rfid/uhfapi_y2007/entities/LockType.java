package rfid.uhfapi_y2007.entities;

/// <summary>
/// 锁定类型
/// </summary>
public enum LockType {
    /// <summary>
    /// 锁定
    /// </summary>
    Lock,

    /// <summary>
    /// 解锁
    /// </summary>
    UnLock,

    /// <summary>
    /// 永久锁定
    /// </summary>
    PermanentLock,

    /// <summary>
    /// 永久解锁
    /// </summary>
    PermanentUnLock,
}
