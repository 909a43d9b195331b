package rfid.uhfapi_y2007.protocol.vrp;

/**
 * 射频模块软件复位
 */
public class MsgR2000Reset extends MsgBase {

}
