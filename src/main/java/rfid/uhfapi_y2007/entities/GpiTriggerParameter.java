/*
 * Plain holder for a GPI trigger: port, trigger condition, command, stop condition and delay.
 */
package rfid.uhfapi_y2007.entities;

import rfid.uhfapi_y2007.core.Command;

public class GpiTriggerParameter {
	/**
	 * 端口号
	 */
	public byte PortNO;
	/**
	 * GPI触发条件
	 */
	public GpiTriggerCondition TriggerCondition;
	/**
	 * 触发GPI报警的命令
	 */
	public Command TriggerMsg;
	/**
	 * GPI触发时的停止条件
	 */
	public GpiStopCondition StopCondition;
	/**
	 * 延时时间
	 */
	public int DelayTime;
}
