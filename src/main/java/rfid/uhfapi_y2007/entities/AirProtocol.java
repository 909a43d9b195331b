package rfid.uhfapi_y2007.entities;

/**
 * 空中协议
 */
public enum AirProtocol {
	/** 6C */
	ISO18000_6C,
	/** 6B */
	ISO18000_6B,
	/** 6C/6B */
	ISO18000_6B_6C;
}
