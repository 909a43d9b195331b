/*
 * Builds a firmware upgrade frame from a four-byte target address, high byte first, followed by
 * the upgrade bytes. ReceivedInfo reads the address back from the body's first four bytes.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.core.DataBuffer;

/**
 * OnlineUpgrade
 * 
 */
public class MsgFirmwareOnlineUpgrade extends MsgBase {

	/**
	 * 固件升级
	 */
	public MsgFirmwareOnlineUpgrade() {

	}

	/**
	 * 固件升级
	 * 
	 * @param address
	 * @param upgradeBuff
	 */
	public MsgFirmwareOnlineUpgrade(int address, byte[] upgradeBuff) {
		msgBody = new byte[4 + upgradeBuff.length];

		// High byte first: address 0x00012000 becomes bytes 00 01 20 00.
		msgBody[0] = (byte) (address >> 24);
		msgBody[1] = (byte) ((address >> 16) & 0xff);
		msgBody[2] = (byte) ((address >> 8) & 0xff);
		msgBody[3] = (byte) (address & 0xff);

		System.arraycopy(upgradeBuff, 0, msgBody, 4, upgradeBuff.length);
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

		public int getFrameAddress() {
			int result = 0;
			if (buff.length >= 4) {
				// Each byte is masked before shifting so it is treated as unsigned. The method
				// returns 0 when fewer than four bytes are present.
				result = ((buff[0] & 0xff) << 24)
						+ ((buff[1] & 0xff) << 16)
						+ ((buff[2] & 0xff) << 8) + (buff[3] & 0xff);
			}
			return result;
		}

	}

}
