/*
 * Converts between a 3-byte alarm block and flag fields plus a temperature; the first byte is
 * neither read nor written.
 */
package rfid.uhfapi_y2007.entities;

public class AlarmInfo_V17 {
	/** 温度 */
	public byte Temperature;
	/** 冲击传感器报警 */
	public boolean Alarm_Shock;
	/** 拆卸报警 */
	public boolean Alarm_Dismantle;
	/** 高温报警 */
	public boolean Alarm_HighTemperature;
	/** 低电（欠压）报警 */
	public boolean Alarm_LowPower;
	/** 声音告警 */
	public boolean Alarm_Voice;
	/** 灯光告警 */
	public boolean Alarm_Light;

	public AlarmInfo_V17() {

	}

	public AlarmInfo_V17(byte[] buff) {
		setBuff(buff);
	}

	void setBuff(byte[] value) {
		this.Alarm_HighTemperature = (value[1] & 0x40) > 0;
		// Keeps the low six bits shifted left by two: value[1] = 0x4A gives Alarm_HighTemperature
		// true and Temperature 40.
		this.Temperature = (byte) ((value[1] & 0x3F) << 2);
		this.Alarm_Voice = (value[2] & 0x10) > 0;
		this.Alarm_Light = (value[2] & 0x08) > 0;
		this.Alarm_Shock = (value[2] & 0x04) > 0;
		this.Alarm_Dismantle = (value[2] & 0x02) > 0;
		this.Alarm_LowPower = (value[2] & 0x01) > 0;
	}

	byte[] getBuff() {
		byte[] value = new byte[3];
		value[1] += (byte) (this.Alarm_HighTemperature ? 0x40 : 0);
		value[1] += (byte) (this.Temperature >> 2);
		// value[2] starts at zero and each mask is a distinct bit, so the additions set exactly
		// the flagged bits.
		value[2] += (byte) (this.Alarm_Voice ? 0x10 : 0);
		value[2] += (byte) (this.Alarm_Light ? 0x08 : 0);
		value[2] += (byte) (this.Alarm_Shock ? 0x04 : 0);
		value[2] += (byte) (this.Alarm_Dismantle ? 0x02 : 0);
		value[2] += (byte) (this.Alarm_LowPower ? 0x01 : 0);
		return value;
	}
}
