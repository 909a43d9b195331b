package rfid.uhfapi_y2007.entities;

/// <summary>
/// Session 会话
/// </summary>
public enum  Session {
    S0,
    S1,
    S2,
    S3,
}
