package rfid.uhfapi_y2007.entities;

/**
 * GPI触发时的停止条件。
 */
public enum GpiStopCondition {
	/**
	 * 反转
	 */
	StateInversion,
	/**
	 * 延时
	 */
	Delayed;
}
