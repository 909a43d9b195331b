/*
 * Builds a tag kill message whose body is the tag selection bytes followed by the 4-byte kill
 * password.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.entities.KillTagParameter;
import rfid.uhfapi_y2007.entities.TagParameter;

/**
 * 标签销毁消息对象类
 */
public class MsgTagKill extends MsgBase {
	/**
	 * 构造标签销毁消息
	 */
	public MsgTagKill() {
	}

	/**
	 * 构造标签销毁消息
	 * @param param	销毁标签参数
	 */
	public MsgTagKill(KillTagParameter param) {

		byte[] selectBuff = TagParameter.getSelectBuff(param.SelectTagParam);
		
		//4 is KillPassword Length
		msgBody = new byte[selectBuff.length + 4];
		int position = 0;
		System.arraycopy(selectBuff, 0, msgBody, position, selectBuff.length);


		position += selectBuff.length;
		// Copies exactly the first four bytes of KillPassword, right after the selection bytes.
		System.arraycopy(param.KillPassword, 0, msgBody, position, 4);
	}
}
