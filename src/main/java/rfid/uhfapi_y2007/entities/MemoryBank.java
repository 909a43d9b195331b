package rfid.uhfapi_y2007.entities;

/// <summary>
/// 内存区，顺序不可以更改
/// </summary>
public enum MemoryBank {
    /// <summary>
    /// 保留区
    /// </summary>
    ReservedMemory,

    /// <summary>
    /// EPC区
    /// </summary>
    EPCMemory,

    /// <summary>
    /// TID区
    /// </summary>
    TIDMemory,

    /// <summary>
    /// 用户区
    /// </summary>
    UserMemory,
}
