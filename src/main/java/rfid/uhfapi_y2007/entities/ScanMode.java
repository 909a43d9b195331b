package rfid.uhfapi_y2007.entities;

public enum  ScanMode {
    /// <summary>
    /// 多标签模式
    /// </summary>
    MutiTag,
    /// <summary>
    /// 单标签模式
    /// </summary>
    SingleTag,
    /// <summary>
    /// 密集读取模式
    /// </summary>
    DenseMode,
    /// <summary>
    /// 低功耗模式
    /// </summary>
    LowPower,
}
