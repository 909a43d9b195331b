package rfid.uhfapi_y2007.protocol.vrp;

/**
 * 天线串联數量设置
 * 
 */
public class MsgAntennaNumberConfig extends MsgBase{ 

}
