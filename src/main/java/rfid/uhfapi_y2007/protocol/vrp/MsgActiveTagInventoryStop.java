/*
 * Builds the active-tag inventory stop message, which has no status code.
 */
package rfid.uhfapi_y2007.protocol.vrp;

/**
 * 有源标签盘点停止
 * 
 */
public class MsgActiveTagInventoryStop extends MsgBase {


	/**
	 * 有源标签盘点停止
	 */
	public MsgActiveTagInventoryStop() {
		isReturn = false; // 该通知消息中不会有状态码字段

	}

}
