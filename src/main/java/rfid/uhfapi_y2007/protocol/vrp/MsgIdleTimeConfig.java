/*
 * Builds the message that reads or sets the idle time. A body of just 0x01 is a query, and 0x00
 * plus two big-endian bytes sets the value. ReceivedInfo reads it back.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.core.DataBuffer;

/**
 * 空闲时间配置
 * 
 */
public class MsgIdleTimeConfig extends MsgBase {
	public MsgIdleTimeConfig() {
		// 请求状态时，首字节向为1
		msgBody = new byte[1];
		msgBody[0] = 0x01;
	}

	/**
	 * 空闲时间配置
	 * 
	 * @param value
	 */
	public MsgIdleTimeConfig(int value) {
		msgBody = new byte[3];
		msgBody[0] = 0x00;// 设置标志

		// High byte first, and bits above 16 are dropped: 65537 is sent as 0x00 0x01.
		msgBody[1] = (byte)(value >> 8);
		msgBody[2] = (byte)(value);
	}

	@Override
	public ReceivedInfo getReceivedMessage() {
		if (recvInfo == null) {
			if (msgBody == null)
				return null;
			recvInfo = new ReceivedInfo(msgBody);
		}

		return (ReceivedInfo) recvInfo;
	}

	public class ReceivedInfo extends DataBuffer {

		public ReceivedInfo(byte[] data) {
			super(data);
			
		}
		
		public int getTime(){
			int result = 0;
			// Anything shorter than 3 bytes gives 0.
			if(buff.length >= 3){
				result = ((buff[1]&0xff)<<8) + (buff[2]&0xff);
			}
			return result;
		}

	}

}
