/*
 * Maps each GPIO port role to a byte code (0, 1, -1), and valueOf(byte) turns a code back into its
 * constant.
 */
package rfid.uhfapi_y2007.entities;

/** GPIO定义 */
public enum GpioDefinition {
	/** 输入口 */
	GPI((byte) 0),
	/** 输出口 */
	GPO((byte) 1),
	/** 禁用的端口 */
	Disabled((byte) -1);

	public static GpioDefinition valueOf(byte value) {
		switch (value) {
		case 0:
			return GPI;
		case 1:
			return GPO;
		case -1:
			return Disabled;
		}
		// Any other byte, such as 2, yields null, so callers must check it.
		return null;
	}

	GpioDefinition(byte id) {
		this.id = id;
	}

	public byte getValue() {
		return this.id;
	}

	byte id;
}
