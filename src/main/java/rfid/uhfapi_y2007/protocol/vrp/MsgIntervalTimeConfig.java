/*
 * Builds the message that reads or sets interval timing as a read time and a stop time. Query body
 * is 0x01; the setting body is 0x00 followed by the two values as 16-bit big-endian numbers.
 * ReceivedInfo decodes each value from its own byte pair.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.core.DataBuffer;

/**
 * 间隔时间配置
 * 
 */
public class MsgIntervalTimeConfig extends MsgBase {

	public MsgIntervalTimeConfig() {
		// 请求状态时，首字节向为1
		msgBody = new byte[1];
		msgBody[0] = 0x01;
	}

	/**
	 * 间隔时间配置
	 * 
	 * @param readTime
	 * @param stopTime
	 */
	public MsgIntervalTimeConfig(int readTime, int stopTime) {
		msgBody = new byte[5];
		msgBody[0] = 0x00;// 设置标志

		// Each value keeps only its low 16 bits; readTime 1000 becomes 0x03 0xE8 at bytes 1–2, and
		// stopTime follows at 3–4.
		msgBody[1] = (byte) (readTime >> 8);
		msgBody[2] = (byte) readTime;

		msgBody[3] = (byte) (stopTime >> 8);
		msgBody[4] = (byte) stopTime;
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

		public int getReadTime() {
			int result = 0;
			// A body with only the read time present still decodes it, while getStopTime below
			// needs all 5 bytes.
			if (buff.length >= 3) {
				result = ((buff[1] & 0xff) << 8) + (buff[2] & 0xff);
			}
			return result;
		}

		public int getStopTime() {
			int result = 0;
			// Gives 0 when the body is under 5 bytes, including the one-byte query body.
			if (buff.length >= 5) {
				result = ((buff[3] & 0xff) << 8) + (buff[4] & 0xff);
			}
			return result;
		}
	}

}
