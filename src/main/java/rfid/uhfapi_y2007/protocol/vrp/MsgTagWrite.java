/*
 * Builds the body of a tag-write message: a loop flag byte, the access password, the select-filter
 * bytes, then one write block each for EPC, user and reserved memory, in that fixed order. The
 * parameterized constructor builds the body once.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import java.util.ArrayList;
import java.util.List;

import rfid.uhfapi_y2007.entities.TagParameter;
import rfid.uhfapi_y2007.entities.WriteTagParameter;

/**
 * 写标签消息对象
 */
public class MsgTagWrite extends MsgBase {
	WriteTagParameter param;

	/**
	 * 写标签消息
	 */
	public MsgTagWrite() {
	}


	/**
	 * 写标签消息
	 * @param param	写标签参数
	 */
	public MsgTagWrite(WriteTagParameter param) {

		this.param = param;

		// Looping writes turn off the return flag; both branches build the same body.
		if (param.IsLoop)
		{
			this.setIsReturn(false);
			this.setWriteMsgBody();
		} else {
			this.setWriteMsgBody();

		}

	}

	/**
	 * Returns the pointer encoded by VarIntEncoder, then a word-count byte, then the data.
	 * Odd-length data gains a trailing zero, so 3 data bytes become 4 with a count of 2. The
	 * padded array also replaces writeArea.TagData on the caller's object.
	 */
	byte[] getWriteBuff(TagParameter writeArea) {
		byte[] ptrBuff = VarIntEncoder.encodeVarInt(writeArea.Ptr);


		//非偶数个字节，补一个00
		if (writeArea.TagData.length % 2 == 1) {
			byte[] newdata = new byte[writeArea.TagData.length + 1];
			System.arraycopy(writeArea.TagData, 0, newdata, 0, newdata.length - 1);
			writeArea.TagData = newdata;

		}


		byte[] rs = new byte[ptrBuff.length + 1 + writeArea.TagData.length];

		System.arraycopy(ptrBuff, 0, rs, 0, ptrBuff.length);
		System.arraycopy(writeArea.TagData, 0, rs, ptrBuff.length + 1, writeArea.TagData.length);

		//写入字数
		rs[ptrBuff.length] = (byte) (writeArea.TagData.length / 2);

		return rs;
	}


	void setWriteMsgBody() {
		List<Byte> arr = new ArrayList<Byte>();

		arr.add((byte) (param.IsLoop ? 0x01 : 0x00));
		for (byte b : param.AccessPassword) {
			arr.add(b);//密码
		}

		byte[] selectParam = TagParameter.getSelectBuff(param.SelectTagParam);//筛选

		for (byte b : selectParam) {
			arr.add(b);
		}
		byte[] EPCWriteParam = null, UserWriteParam = null, ReservedWriteParam = null;
		// If a bank appears more than once, its last entry wins; other banks are skipped.
		for (TagParameter paramWrite : param.WriteDataAry) {
			switch (paramWrite.MemoryBank) {
				case ReservedMemory:
					ReservedWriteParam = getWriteBuff(paramWrite);
					break;
				case EPCMemory:
					EPCWriteParam = getWriteBuff(paramWrite);
					break;
				case UserMemory:
					UserWriteParam = getWriteBuff(paramWrite);
					break;
				default:
					break;
			}
		}
		// A bank with no entry still takes two zero bytes, so the three blocks stay in place.
		if (EPCWriteParam == null) {
			EPCWriteParam = new byte[2];
		}
		if (UserWriteParam == null) {
			UserWriteParam = new byte[2];
		}
		if (ReservedWriteParam == null) {
			ReservedWriteParam = new byte[2];
		}

		for (byte b : EPCWriteParam) {
			arr.add(b);
		}
		for (byte b : UserWriteParam) {
			arr.add(b);
		}
		for (byte b : ReservedWriteParam) {
			arr.add(b);
		}

		this.msgBody = new byte[arr.size()];
		int i = 0;
		for (byte b : arr) {
			msgBody[i] = b;
			i++;
		}
	}



}
