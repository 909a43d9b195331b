package rfid.uhfapi_y2007.entities;

/** GPIO端口信息 */
public class GpioInfo {
	/** 端口号 */
	public byte PortNO;
	/** GPIO定义 */
	public GpioDefinition Definition;
}
