package rfid.uhfapi_y2007.entities;

/**
 * Pairs a Session with a Flag; both start null.
 */
public class SessionInfo {
    /// <summary>
    /// Session
    /// </summary>
    public Session Session;

    /// <summary>
    /// Flag
    /// </summary>
    public Flag Flag;
}
