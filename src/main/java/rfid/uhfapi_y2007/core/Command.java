package rfid.uhfapi_y2007.core;

/**
 * 命令体接口；
 */
public interface Command extends Message {
	/**
	 * 获取是否需等待自动返回状态的标志，某个命令发送后，若读写器为其返回执行结果；
	 * 该属性为true，则等待读写器自动返回时的状态和自动上传的数据；
	 * @return
	 */
	boolean getIsReturn();
	/**
	 * 获取命令超时时间。
	 * @return
	 */
	int getTimeout();
	/**
	 * 设置命令超时时间。
	 * @param value
	 */
	void setTimeout(int value);
	/**
	 * 获取从发送端发出的信息
	 * @return
	 */
	byte[] getTransmitterData();
	/**
	 * 命令的前置事件触发器。
	 *
	 * @param sender 发出事件的阅读器对象。
	 */
	void TrigerOnExecuting(AbstractReader sender);
	/**
	 * 命令的后置事件触发器。
	 *
	 * @param sender 发出事件的阅读器对象。
	 */
	void TrigerOnExecuted(AbstractReader sender);
}
