package rfid.uhfapi_y2007.entities;

/** GPIO端口电平 */
public class GpioLevelParameter {
	/** 端口号 */
	public byte PortNO;
	/** 电平 */
	public GpioLevel Level;
}
