/*
 * Builds a tag lock message whose body is the selection bytes, a 4-byte access password, then one
 * byte each for the lock type and the memory bank. Both bytes are the enum ordinals, so reordering
 * those enum constants changes what is sent.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.entities.LockTagParameter;
import rfid.uhfapi_y2007.entities.TagParameter;

/**
 * 标签锁定消息对象类
 */
public class MsgTagLock extends MsgBase {
	/**
	 * 构造标签锁定消息
	 */
	public MsgTagLock() {
	}

	/**
	 * 构造标签锁定消息
	 * @param param	锁定标签参数
	 */
	public MsgTagLock(LockTagParameter param) {

		byte[] selectBuff = TagParameter.getSelectBuff(param.SelectTagParam);
		//4 is AccessPassword Length
		msgBody = new byte[selectBuff.length + 6];
		int position = 0;

		System.arraycopy(selectBuff, 0, msgBody, position, selectBuff.length);

		position += selectBuff.length;

		System.arraycopy(param.AccessPassword, 0, msgBody, position, 4);
		position += 4;
		// The body is six bytes longer than the selection: four for the password, then this byte
		// and the bank byte.
		msgBody[position] = (byte)param.LockType.ordinal();
		position += 1;
		msgBody[position] = (byte)param.LockBank.ordinal();


	}
}
