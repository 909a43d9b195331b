package rfid.uhfapi_y2007.entities;

/**
 * 绑定状态
 */
public enum BindState {
	/** 无效值 */
	Invalid,
	/** 绑定状态 */
	Binding,
	/** 未绑定状态 */
	Unbind,
	/** 保留 */
	Reserved
}
