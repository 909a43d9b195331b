/*
 * Builds the frequency-table message as either a one-byte query {0x01} or a set body. The set body
 * is flag 0x00, then an auto-set byte (1 or 0), then the raw table bytes. ReceivedInfo rebuilds a
 * FrequencyTable from that same layout.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.core.DataBuffer;
import rfid.uhfapi_y2007.entities.FrequencyTable;

/**
 * 設置頻率表
 * 
 */
public class MsgFrequencyConfig extends MsgBase {

	public MsgFrequencyConfig() {
		// 请求状态时，首字节向为1
		msgBody = new byte[1];
		msgBody[0] = 0x01;
	}

	/**
	 * 設置頻率表
	 * 
	 * @param freqInfo
	 *            频率表
	 */
	public MsgFrequencyConfig(FrequencyTable freqInfo) {
		int bodyLen = 2;
		// A null table gives a two-byte body holding only the flag and the auto-set byte.
		if (freqInfo.FreqTable != null)
			bodyLen += freqInfo.FreqTable.length;
		msgBody = new byte[bodyLen];
		msgBody[0] = 0x00;// 设置标志
		msgBody[1] = (byte) (freqInfo.IsAutoSet ? 1 : 0);// 设置自动设频标志

		if (bodyLen > 2) {
			for (int i = 0; i < freqInfo.FreqTable.length; i++) {
				this.msgBody[i + 2] = freqInfo.FreqTable[i];
			}
		}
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

		// 频率表信息
		public FrequencyTable getFreqInfo() {
			FrequencyTable result = new FrequencyTable();
			if (buff.length >= 2) {
				// Only the value 1 counts as auto-set. For example, {0x00, 0x01, 0x05, 0x06}
				// yields IsAutoSet true and table {0x05, 0x06}, while a two-byte body leaves
				// FreqTable unset.
				result.IsAutoSet = buff[1] == 1;
			}
			if (buff.length > 2) {
				result.FreqTable = new byte[buff.length - 2];
				for (int i = 2; i < buff.length; i++) {
					result.FreqTable[i - 2] = buff[i];
				}
			}
			return result;
		}

	}
}
