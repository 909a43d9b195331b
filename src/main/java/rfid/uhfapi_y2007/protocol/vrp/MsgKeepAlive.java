package rfid.uhfapi_y2007.protocol.vrp;

/**
 * 心跳报文
 * 
 */
public class MsgKeepAlive extends VrpMessage {
}
