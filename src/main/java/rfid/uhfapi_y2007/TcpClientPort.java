/*
 * Keeps a TCP connection string as given, without parsing the address, and reports the TcpClient
 * port type.
 */
package rfid.uhfapi_y2007;

/**
 * TCP客户端端口，连接字符串为 "IP:端口"
 */
public class TcpClientPort implements IPort {
    private String connStr;

    public TcpClientPort(String connStr) {
        this.connStr = connStr;
    }

    public PortType getPort() {
        return PortType.TcpClient;
    }

    public String getConnStr() {
        return connStr;
    }
}
