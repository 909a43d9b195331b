package rfid.uhfapi_y2007.protocol.vrp;

/**
 * 射频模块硬件复位信息上报
 */
public class MsgR2000ResetInformationReport extends VrpMessage {

}
