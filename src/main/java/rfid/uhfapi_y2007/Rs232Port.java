/*
 * Keeps a serial connection string exactly as given, without parsing or checking it, and reports
 * the RS232 port type.
 */
package rfid.uhfapi_y2007;

/**
 * 串口端口，连接字符串为 "设备,波特率"，如 "/dev/ttyMT3,115200"
 */
public class Rs232Port implements IPort {
    private String connStr;

    public Rs232Port(String connStr) {
        this.connStr = connStr;
    }

    public PortType getPort() {
        return PortType.RS232;
    }

    public String getConnStr() {
        return connStr;
    }
}
