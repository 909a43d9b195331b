package rfid.uhfapi_y2007;

/**
 * 通信端口类型，名称即 communication 包中通信类的名称（RS232 使用 COM）
 */
public enum PortType {
    RS232,
    TcpClient
}
