package rfid.uhfapi_y2007.entities;

import rfid.uhfapi_y2007.core.ErrInfo;

/**
 * 连接返回格式
 */
public class ConnectResponse {
	/**
	 * 是否成功。
	 * 
	 */
	public boolean IsSucessed = false;
	/**
	 * 错误消息实体
	 */
	public ErrInfo ErrorInfo;
}
