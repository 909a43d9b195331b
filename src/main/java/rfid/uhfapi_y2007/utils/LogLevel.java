package rfid.uhfapi_y2007.utils;

/**
 * 自定义日志等级。
 */
public enum LogLevel {

	/**
	 * 调试级别。
	 */
	Debug, 
	/**
	 * 信息级别。
	 */
	Info,
	/**
	 * 错误级别。
	 */
	Error,
	/**
	 * 警告级别。
	 */
	Warn,
	/**
	 * 致命级别。
	 */
	Fatal;
}
