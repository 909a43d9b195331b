package rfid.uhfapi_y2007.entities;

public class ActiveTagData {
	/** 标签ID */
	public byte[] TagId;
	/** 类别 */
	public byte Category;
	/** 硬件版本 */
	public String HardwareVersion;
	/** 软件版本 */
	public String SoftwareVersion;
	/** 是否要检测低电量 */
	public boolean IsLowElectricityDetection;
	/** 是否要检温 */
	public boolean IsTemperatureMonitoring;
	/** 是否要检拆 */
	public boolean IsAntiDemolitionAlarm;
	/** 是否要检震 */
	public boolean IsG_Sensor;
	/** 是否要检测惯导传感器 */
	public boolean IsInertialNavigation;
	/** 校验码 */
	public byte CheckCode;
	/* ========标签预警数据======== */
	/** 低电量报警 */
	public boolean Alarm_LowPower;
	/** 移动报警 */
	public boolean Alarm_Move;
	/** 高温报警 */
	public boolean Alarm_HighTemperature;
	/** 拆卸报警 */
	public boolean Alarm_Dismantle;
	/** 震动报警 */
	public boolean Alarm_Shock;
}
