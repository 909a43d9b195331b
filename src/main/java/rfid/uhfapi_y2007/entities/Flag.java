package rfid.uhfapi_y2007.entities;

/** 标签会话标志 */
public enum Flag{
	/// 以A标志为标签会话（此后，标志位为B）
	Flag_A,
	/// 以B标志为标签会话（此后，标志位为A）
	Flag_B,
	/// 以A标志和B标志交替进行标签会话（此后，标志位交替为A、B、A、B…）
	Flag_A_B;
}
