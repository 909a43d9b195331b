/*
 * Plain holder of a bind mode and voice, light and statistics switches for tag alarms.
 */
package rfid.uhfapi_y2007.entities;

public class ActiveTagAlarmParameter {
	/** 绑定状态 */
	public BindState BindMode;
	/** 是否启用语音报警 */
	public boolean IsVoiceAlarm;
	/** 是否启用灯光报警 */
	public boolean IsLightAlarm;
	/** 是否启用统计模式 */
	public boolean IsStatMode;
}
