package rfid.uhfapi_y2007;

/**
 * 读写器通信端口
 */
public interface IPort {
    /** 端口类型 */
    PortType getPort();

    /** 连接字符串 */
    String getConnStr();
}
