package rfid.uhfapi_y2007.entities;

/**
 * GPI触发条件定义；
 */
public enum GpiTriggerCondition {
	/**
	 * 关闭触发
	 */
	Disabled,
	/**
	 * 高电平
	 */
	HighLevel,
	/**
	 * 低电平
	 */
	LowLevel;
}
