/*
 * Builds a tag selection message from the selection bytes of a TagParameter; the Inventory and
 * Read messages send it during setup.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.entities.TagParameter;

/**
 * 标签筛选消息对象类
 */
public class MsgTagSelect extends MsgBase {
	/**
	 * 构造标签筛选消息
	 */
	public MsgTagSelect() {
	}

	/**
	 * 构造标签筛选消息
	 * @param selectTagParam	筛选标签参数
	 */
	public MsgTagSelect(TagParameter selectTagParam) {

		byte[] selectBuff = TagParameter.getSelectBuff(selectTagParam);

		// The body has one byte more than the selection bytes, and that last byte stays zero as no
		// code writes it.
		msgBody = new byte[selectBuff.length + 1];
		int position = 0;

		System.arraycopy(selectBuff, 0, msgBody, position, selectBuff.length);

	}
}
