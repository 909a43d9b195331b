package rfid.uhfapi_y2007.entities;

/** 天线功率状态 */
public class AntennaPowerStatus {
	/** 天线号 */
	public byte AntennaNO;
	/** 功率值 */
	public byte PowerValue;
	/** 是否识别此天线 */
	public boolean IsEnable;
}
