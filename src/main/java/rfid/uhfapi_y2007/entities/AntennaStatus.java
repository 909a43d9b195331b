package rfid.uhfapi_y2007.entities;

/**
 * 天线状态
 */
public class AntennaStatus {
	/** 天线号 */
	public byte AntennaNO;
	/** 是否识别此天线 */
	public boolean IsEnable;
}
