/*
 * Builds the air-protocol message: body {0x01} queries it, and {0x00, ordinal} sets it.
 * ReceivedInfo reads the protocol back from byte 1.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.core.DataBuffer;
import rfid.uhfapi_y2007.entities.AirProtocol;

public class MsgAirProtocolConfig extends MsgBase {
	public MsgAirProtocolConfig() {
		msgBody = new byte[1];
		msgBody[0] = 0x01;
	}
	/**
	 * 空口协议设置
	 * @param value
	 */
	public MsgAirProtocolConfig(AirProtocol value) {
		msgBody = new byte[2];
		msgBody[0] = 0x00;// 设置标志
		// The value sent is the enum's declaration position, so reordering AirProtocol changes
		// what is sent.
		msgBody[1] = (byte) value.ordinal(); // 设置值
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

		public AirProtocol getProtocol() {
			AirProtocol result = AirProtocol.ISO18000_6C;
			if (buff.length >= 2) {
				// Byte 1 is an AirProtocol ordinal, and a body shorter than two bytes yields
				// ISO18000_6C.
				result = AirProtocol.values()[buff[1]];
			}
			return result;
		}

	}

}
