/*
 * Builds the antenna message, either as a one-byte query {0x01} or as a nine-byte set body. The
 * set body is flag 0x00 followed by an eight-byte bit mask of enabled antennas 1 to 64.
 * ReceivedInfo decodes such a mask back into 64 AntennaStatus entries.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.core.DataBuffer;
import rfid.uhfapi_y2007.entities.AntennaStatus;

/**
 * 天线配置
 * 
 */
public class MsgAntennaConfig extends MsgBase {
	public MsgAntennaConfig() {
		// 请求状态时，首字节向为1
		msgBody = new byte[1];
		msgBody[0] = 0x01;
	}

	/**
	 * 天线配置
	 * 
	 * @param value
	 * 			天线状态
	 */
	public MsgAntennaConfig(AntennaStatus[] value) {
		msgBody = new byte[9];
		msgBody[0] = 0x00;// 设置标志

		for (AntennaStatus item : value) {
			if (item.IsEnable && item.AntennaNO > 0 && item.AntennaNO < 65) {
				// Antenna 8 gives x 0, which is adjusted to x 8 and y 0, setting bit 7 of
				// msgBody[8]. Antenna 9 sets bit 0 of msgBody[7]. Disabled antennas and numbers
				// outside 1 to 64 are skipped.
				int x = item.AntennaNO % 8;
				int y = item.AntennaNO / 8;
				if (x == 0) {
					x = 8;
					y = y - 1;
				}
				byte num = (byte) (1 << (x - 1));
				msgBody[8 - y] |= num;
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

		public AntennaStatus[] getAntennaStatusAry() {
			AntennaStatus[] ansList = null;
			if (buff.length >= 9) {
				int i = 0;
				ansList = new AntennaStatus[64];
				for (int x = 0; x < 8; x++) {
					for (int y = 0; y < 8; y++) {
						ansList[i] = new AntennaStatus();
						ansList[i].AntennaNO = (byte) (i + 1);
						// This mirrors the set layout, with buff[8] holding antennas 1 to 8 and
						// buff[1] holding 57 to 64. The method returns null when the body is under
						// nine bytes.
						ansList[i].IsEnable = (buff[8 - x] & (1 << y)) > 0;
						i++;
					}
				}
			}
			return ansList;
		}

	}
}
