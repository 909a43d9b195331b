package rfid.uhfapi_y2007.core;

import java.util.List;

/**
 * 数据解包接口；
 */
public interface FrameProcessor {
	/**
	 * 从RawData数据流中分离出消息帧
	 * @param rawData 待解析的原始数据
	 * @return 分割而成的消息帧
	 */
	List<byte[]> splitFrames(byte[] rawData);
	
	/**
	 * 解析消息并封装成对象
	 * @param rawData 待解析原始数据
	 * @return 解析后的消息
	 */
	Message ParseMessageNotification(byte[] rawData);
	/**
	 * 获取消息id
	 * @param msg
	 * @return
	 */
	public int getMessageIdOf(byte[] msg);
}
