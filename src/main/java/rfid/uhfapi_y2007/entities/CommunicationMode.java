package rfid.uhfapi_y2007.entities;

/** 通迅方式 */
public enum CommunicationMode {
	/** RS232通迅 */
	RS232,
	/** 以太网通迅 */
	Network,
	/** WiFi无线局域网 */
	WIFI
}
