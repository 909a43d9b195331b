package rfid.uhfapi_y2007.entities;

public enum GpioLevel {
	/** 低电平 */
	Low,
	/** 高电平 */
	High
}
