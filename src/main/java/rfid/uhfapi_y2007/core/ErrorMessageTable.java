/*
 * Maps reader error code strings to Chinese message text, built once into a shared static map when
 * the class loads.
 */
package rfid.uhfapi_y2007.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误代码映射表
 * 
 *
 */
public class ErrorMessageTable {

	/**
	 * Filled by a throwaway instance at class load; an unknown code looks up as null.
	 */
	public static Map<String, String> messages = new ErrorMessageTable()
			.getMessages();

	private Map<String, String> createMessageMap() {

		Map<String, String> map = new HashMap<String, String>();

		map.put("FF00", "指令在指定时间内无返回");
		map.put("FF01", "API其他错误");
		map.put("FF02", "读写器异常断开");

		map.put("FF03", "配置文件错误");
		map.put("FF04", "读写器未连接或连接已断开");
		map.put("FF05", "发送消息不能为空");

		map.put("FF15", "配置文件中已存在该读写器名称");
		map.put("FF16", "配置文件中不存在该读写器名称");
		map.put("FF22", "读写器未连接或连接已断开");
		map.put("FF23", "发送消息不能为空");
		return map;
	}

	/**
	 * Each call builds a fresh map, so changes to it never reach the static messages map.
	 */
	public Map<String, String> getMessages() {
		return createMessageMap();
	}
}
