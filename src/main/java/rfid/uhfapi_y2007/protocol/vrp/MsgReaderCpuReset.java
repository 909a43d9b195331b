package rfid.uhfapi_y2007.protocol.vrp;

/**
 * 读写器CPU软件复位
 */
public class MsgReaderCpuReset extends MsgBase {

}
