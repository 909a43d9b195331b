package rfid.uhfapi_y2007.core;

import rfid.uhfapi_y2007.ResultStatus;

/**
 * 异步消息接口；
 */
public interface Message {
	/**
	 * 设置从发送端收到的消息。
	 * 
	 * @param data
	 */
	void setReceivedData(byte[] data);
	/**
	 * 获取消息ID信息。
	 * @return
	 */
	int getMessageID();
	/**
	 * 获取消息的处理状态。
	 * @return
	 */
	public ResultStatus getStatus();
	/**
	 * 设置消息的处理状态。
	 * 
	 * @param value
	 */
	void setStatus(ResultStatus value);
}
