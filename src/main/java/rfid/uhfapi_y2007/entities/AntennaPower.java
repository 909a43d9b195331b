package rfid.uhfapi_y2007.entities;

/** 天线功率 */
public class AntennaPower {
	/** 天线号 */
	public byte AntennaNO;
	/** 功率值 */
	public byte PowerValue;
}
