/*
 * Fills tag fields from a byte layout: 1 type byte, 5 ID bytes, 3 alarm bytes, a length byte, a
 * 12-byte user area and a 4-byte password.
 */
package rfid.uhfapi_y2007.entities;

public class ActiveTagData_V17 {
	/** 标签类别 */
	public byte TagType=4;
	/** 标签ID信息 */
	public TagID_V17 TagID;
	/** 预警数据 */
	public AlarmInfo_V17 AlarmInfo;
	/** 用户数据 */
	public byte[] UserData;
	/** 用户区数据长度 */
	private byte userLen;
	/** 访问密码 */
	public byte[] UserPwd;

	/**
	 * Reads each field only if the array holds it and everything before it, and returns the bytes
	 * consumed: 10 bytes yields 10 with UserData and UserPwd unset, 26 yields 26. Null or empty
	 * input returns 0.
	 */
	int SetData(byte[] data) {
		if (data == null)
			return 0;
		int pos = 0;
		if (data.length > 0) {
			this.TagType = data[pos++];
		}
		if (data.length >= 6) //TagID: 5 Bytes
		{
			byte[] tid = new byte[5];
			System.arraycopy(data, pos, tid, 0, tid.length);
			pos += 5;
			this.TagID = new TagID_V17(tid);
		}
		if (data.length >= 9) //报警数据： 3 Bytes
		{
			byte[] alarm = new byte[3];
			System.arraycopy(data, pos, alarm, 0, alarm.length);
			pos += 3;
			this.AlarmInfo = new AlarmInfo_V17(alarm);
		}
		if (data.length >= 10) //用户数据长度： 1 Bytes
		{
			this.userLen = data[pos++];
		}
		if (data.length >= 22) //用户数据区： 12 Bytes
		{
			// Only userLen bytes are copied, but the position still skips all 12; a zero or
			// negative length leaves UserData null.
			if (this.userLen > 0) {
				this.UserData = new byte[this.userLen];
				System.arraycopy(data, pos, this.UserData, 0, this.userLen);
			}
			pos += 12;
		}
		if (data.length >= 26) //密码： 4 Bytes
		{
			this.UserPwd = new byte[4];
			System.arraycopy(data, pos, this.UserPwd, 0, this.UserPwd.length);
			pos += 4;
		}
		return pos;
	}
}
