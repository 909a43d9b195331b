package rfid.uhfapi_y2007.entities;

/** 频率表，用于表示启用哪些频率，及自动调频的启用状态 */
public class FrequencyTable {
	/** 频率表 */
	public byte[] FreqTable;
	/** 是否自动调频 */
	public boolean IsAutoSet;
}
