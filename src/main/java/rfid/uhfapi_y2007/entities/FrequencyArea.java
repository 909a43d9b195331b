/*
 * Frequency band regions, each tied to an integer ID it can be converted to and from.
 */
package rfid.uhfapi_y2007.entities;

/** 频点区域 */
public enum FrequencyArea {
	/** 中国频段 */
	CN(0),
	/** 美国频段 */
	FCC(1),
	/** 欧洲频段 */
	EU(2),
	/** 无效值 */
	Unknown(-1);

	/**
	 * Any value other than 0, 1 or 2, including -1, maps to Unknown.
	 */
	public static FrequencyArea valueOf(int value) {
		switch (value) {
		case 0:
			return CN;
		case 1:
			return FCC;
		case 2:
			return EU;
		}
		return Unknown;
	}

	FrequencyArea(int id) {
		this.id = id;
	}

	public int getValue() {
		return this.id;
	}

	int id;
}
