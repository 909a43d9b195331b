/*
 * Builds a tag read message and parses each reply into EPC, TID, User and Reserved data plus
 * antenna and RSSI. setReadMsgBody encodes the read flags, password, memory pointers and counts
 * into msgBody. setParam registers up to three OnExecuting events, in the order antenna, timing,
 * filter. Each event's handler sends its own setup message through the sending Reader before the
 * read runs. getReceivedMessage parses msgBody once into the inner ReceivedInfo and caches it in
 * recvInfo, and setAntennaAndRSSI can fill in antenna and RSSI afterwards.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import java.util.ArrayList;
import java.util.List;

import rfid.uhfapi_y2007.core.DataBuffer;
import rfid.uhfapi_y2007.entities.AntennaStatus;
import rfid.uhfapi_y2007.entities.Antennas;
import rfid.uhfapi_y2007.entities.ReadTagParameter;
import rfid.uhfapi_y2007.entities.RxdTagData;
import rfid.uhfapi_y2007.utils.Event;
import rfid.uhfapi_y2007.utils.EventHandler;

/**
 * 读标签消息对象类
 */
public class MsgTagRead extends MsgBase {

	/**
	 * Read settings; the setup handlers take timing values and the selection from it, so it must
	 * be set whenever beforeExecut1 or beforeExecut2 is registered.
	 */
	ReadTagParameter param;
	/**
	 * Antenna bit mask, read only by the handler behind beforeExecut0.
	 */
	Antennas antenna;

	/**
	 * 读标签消息,连续读取,读取TID
	 */
	public MsgTagRead() {
		isReturn = false;
		// This local parameter shadows the field and is used only to build the body, so the field
		// param stays null after this constructor.
		ReadTagParameter param = new ReadTagParameter();
		param.IsLoop = true;//连续读取模式
		param.IsReturnTID = true;//返回TID
		param.ReadCount = 0;//读取次数
		param.ReadTime = 0;//读取时间
		setReadMsgBody(param);
	}

	/**
	 * 构造读标签消息并指定需要注册的天线编号
	 * @param antenna	待注册的天线编号
	 */
	public MsgTagRead(Antennas antenna) {
		// Chains to the default constructor, so the body is the continuous TID read built there.
		this();
		this.antenna = antenna;
		this.OnExecuting = new EventHandler();
		this.OnExecuting.addEvent(this.beforeExecut0);
	}
	/**
	 * These initializers run before any constructor body, so the events exist when added. Each
	 * string equals the name of one private handler below.
	 */
	Event beforeExecut0 = new Event(this, "MsgTagRead_OnExecuting0");
	Event beforeExecut1 = new Event(this, "MsgTagRead_OnExecuting1");
	Event beforeExecut2 = new Event(this, "MsgTagRead_OnExecuting2");

	/**
	 * 构造读标签消息
	 * @param param	读标签参数
	 */
	public MsgTagRead(ReadTagParameter param) {
		// Does not chain to this(); isReturn is cleared only when IsLoop is set.
		this.param = param;
		this.setParam();
	}

	/**
	 * 构造读标签消息
	 * @param param	读标签参数
	 * @param antenna	待注册的天线编号
	 */
	public MsgTagRead(ReadTagParameter param, Antennas antenna) {

		this.antenna = antenna;
		this.OnExecuting = new EventHandler();
		this.OnExecuting.addEvent(this.beforeExecut0);
		this.param = param;
		this.setParam();
	}

	private void setParam() {
		// Continuous reads clear isReturn and add the timing setup event.
		if (param.IsLoop) {
			isReturn = false;//允许item事件
			if (this.OnExecuting == null) {
				this.OnExecuting = new EventHandler();
			}
			this.OnExecuting.addEvent(this.beforeExecut1);
		}

//		筛选配置
		if (param.SelectTagParam != null) {
			if (this.OnExecuting == null) {
				this.OnExecuting = new EventHandler();
			}
			this.OnExecuting.addEvent(this.beforeExecut2);
		}

		// The body is built last and always, whatever events were added.
		setReadMsgBody(param);
	}



	/**
	 * 公共过滤配置命令
	 * <br>公共空闲时间配置
	 * <br>公共间隔配置
	 * @param sender	发送消息的实例
	 */
	private void MsgTagRead_OnExecuting1(Object sender) {
		// Sends the filtering, idle and interval time settings in turn; their results are not
		// checked.
		Reader mSender = (Reader) sender;
		//公共过滤配置命令
		mSender.Send(new MsgFilteringTimeConfig(param.TagFilteringTime));
		//公共空闲时间配置命令
		mSender.Send(new MsgIdleTimeConfig(param.IdleTime));
		//公共间隔配置命令
		mSender.Send(new MsgIntervalTimeConfig(param.ReadTime, param.StopTime));
	}

//  事件2,标签筛选配置命令
	private void MsgTagRead_OnExecuting2(Object sender) {
		Reader mSender = (Reader) sender;
		//标签筛选
		MsgTagSelect msg = new MsgTagSelect(param.SelectTagParam);
		// A failed selection is copied into this message's statusCode and errInfo and printed
		// rather than thrown.
		if (!mSender.Send(msg)) {
			statusCode = msg.getStatus();
			errInfo = msg.getErrorInfo();
			try {
				throw new Exception(msg.getErrorInfo().getErrMsg());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the antenna enable states from getAntennaStatus; a failure is recorded and printed the
	 * same way as for the selection.
	 */
	private void MsgTagRead_OnExecuting0(Object sender) {
		//配置天线启用状态
		Reader mSender = (Reader) sender;
		AntennaStatus[] status = getAntennaStatus();

		MsgAntennaConfig msg = new MsgAntennaConfig(status);
		if (!mSender.Send(msg)) {
			statusCode = msg.getStatus();
			errInfo = msg.getErrorInfo();
			try {
				throw new Exception(msg.getErrorInfo().getErrMsg());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private AntennaStatus[] getAntennaStatus() {
		//初始化64个天线状态,并设置其天线号
		AntennaStatus[] status = new AntennaStatus[64];
		for (int i = 1; i <= 64; i++) {
			status[i - 1] = new AntennaStatus();
			status[i - 1].AntennaNO = (byte) (i);
			// Bit i-1 of the mask enables antenna i, for antenna numbers 1 to 64.
			status[i - 1].IsEnable = (antenna.longValue() >>> (i - 1) & (0x1L)) > 0;
		}
		return status;
	}

	/**
	 * Layout in order: loop flag, password bytes, EPC flag, three TID bytes, a variable-length
	 * User pointer, UserLen, two Reserved bytes, then ReadCount and TotalReadTime at two
	 * big-endian bytes each.
	 */
	void setReadMsgBody(ReadTagParameter param) {
		List<Byte> arr = new ArrayList<Byte>();

		arr.add((byte) (param.IsLoop ? 0x01 : 0x00));//连续读取模式
		for (byte b : param.AccessPassword) {
			arr.add(b);//密码
		}

		arr.add((byte) (param.IsReturnEPC ? 0x01 : 0x00));//返回是否含有EPC
		//返回是否含有TID
		if (param.IsReturnTID)
		{
			// When TID is wanted these three fixed bytes are sent; otherwise three zero bytes keep
			// the later fields at the same offsets.
			byte[] tidUserPtr = new byte[]{0x00, 0x06, 0x01};
			for (byte b : tidUserPtr) {
				arr.add(b);
			}
		} else {
			byte[] tidUserPtr = new byte[3];
			for (byte b : tidUserPtr) {
				arr.add(b);
			}
		}

		//User内存开始地址
		byte[] userPtr = VarIntEncoder.encodeVarInt(param.UserPtr);
		for (byte b : userPtr) {
			arr.add(b);
		}
		arr.add(param.UserLen);//UserLen

		//是否返回ReservedData
		if (param.IsReturnReserved)//返回ReservedData
		{
			// Two fixed bytes when Reserved data is wanted, two zero bytes otherwise, so the count
			// fields keep their place after the pointer.
			byte[] tidUserPtr2 = new byte[]{0x00, 0x04};
			for (byte b : tidUserPtr2) {
				arr.add(b);
			}
		} else {
			byte[] tidUserPtr2 = new byte[2];
			for (byte b : tidUserPtr2) {
				arr.add(b);
			}
		}

		//ReadCount
		arr.add((byte) (param.ReadCount >> 8));
		// ReadCount 300 gives the bytes 0x01, 0x2C.
		arr.add((byte) (param.ReadCount & 0xff));

		//TotalReadTime
		arr.add((byte) (param.TotalReadTime >> 8));
		arr.add((byte) (param.TotalReadTime & 0xff));

		msgBody = FrameUtil.toByteArray(arr);
	}

	/**
	 * 获取返回消息的数据
	 * @return 返回消息的数据
	 */
	@Override
	public ReceivedInfo getReceivedMessage() {
		// Parses only on the first call and caches the result; the result is null only when
		// msgBody is null.
		if (recvInfo != null) {
			return (ReceivedInfo) recvInfo;
		} else {
			if (msgBody == null)
				return null;
			else {
				recvInfo = new ReceivedInfo(msgBody);
				return (ReceivedInfo) recvInfo;
			}
		}
	}

	/**
	 * 释放资源,断开事件
	 * @throws Throwable Throwable
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (this.OnExecuting != null) {
			this.OnExecuting.removeEvent(beforeExecut0);
			this.OnExecuting.removeEvent(beforeExecut1);
			this.OnExecuting.removeEvent(beforeExecut2);
		}

	}

	/**
	 * 读标签时各内存区域的数据
	 */
	public class ReceivedInfo extends DataBuffer {
		/**
		 * Reply layout: EPC, TID, User and Reserved, each preceded by a one-byte length, then
		 * optional antenna and RSSI bytes.
		 */
		RxdTagData tagData;

		int epcLen = 0;
		int tidLen = 0;
		int userLen = 0;
		int resvLen = 0;

		byte ant = 0;
		byte rssi = 0;

		/**
		 * 构造返回消息函数
		 * @param data  返回消息字节数组
		 */
		public ReceivedInfo(byte[] data) {
			super(data);
			tagData = new RxdTagData();
			int offset = 0;

			if (buff.length >= 1) {
				epcLen = buff[offset];
				offset = 1;
			}
			// Each field is copied only when the buffer holds its full length; if it doesn't,
			// offset stays put and later reads reuse that position.
			if (buff.length >= epcLen + 1) {
				byte[] epc = new byte[epcLen];
				System.arraycopy(buff, offset, epc, 0, epcLen);
				tagData.setEPC(epc);

				offset += epcLen;
			}

			if (buff.length >= offset + 1) {
				tidLen = buff[offset];
				offset += 1;
			}

			if (buff.length >= offset + tidLen) {
				byte[] tid = new byte[tidLen];
				System.arraycopy(buff, offset, tid, 0, tidLen);
				tagData.setTID(tid);

				offset += tidLen;
			}

			if (buff.length >= offset + 1) {
				userLen = buff[offset];
				offset += 1;
			}

			if (buff.length >= offset + userLen) {
				byte[] user = new byte[userLen];
				System.arraycopy(buff, offset, user, 0, userLen);
				tagData.setUser(user);

				offset += userLen;
			}

			if (buff.length >= offset + 1) {
				resvLen = buff[offset];
				offset += 1;
			}

			if (buff.length >= offset + resvLen) {
				byte[] reserved = new byte[resvLen];
				System.arraycopy(buff, offset, reserved, 0, resvLen);
				tagData.setReserved(reserved);

				offset += resvLen;
			}

			{
				// Antenna and RSSI are read together, only when both bytes remain.
				if (buff.length >= offset + 2) {
					ant = buff[offset];
					tagData.setAntenna(ant);

					offset++;
					rssi = buff[offset];
					tagData.setRSSI(rssi);
				}
			}


		}

		/**
		 * 获取标签数据对象,包含EPC,和其他内存区域的标签数据
		 * @return 标签数据对象
		 */
		public RxdTagData getTagData() {
			return tagData;
		}



		void setAntennaAndRSSI(boolean hasAntenna, boolean hasRSSI) {
			// Nonzero values mean the constructor already found them, so this returns without
			// reparsing.
			if (this.ant != 0 || this.rssi != 0) {
				return;
			}

			// The 4 counts the four length bytes: with EPC 12, TID 12, User 0 and Reserved 0, the
			// antenna is at 28 and the RSSI at 29.
			int offset = this.epcLen + this.userLen + this.tidLen + this.resvLen + 4;
			if (hasAntenna) {


				if (buff.length >= offset + 1) {
					ant = buff[offset];

					tagData.setAntenna(ant);

					offset++;
				}
				if (hasRSSI && buff.length >= offset + 1) {
					rssi = buff[offset];

					tagData.setRSSI(rssi);
				}

			} else {
				// Without an antenna byte the RSSI is taken from the first byte after the data
				// fields.
				if (hasRSSI && buff.length >= offset + 1) {
					rssi = buff[offset];

					tagData.setRSSI(rssi);
				}

			}

		}

	}

}
