/*
 * Builds the message that starts a tag inventory on a Reader and parses each reply into one tag's
 * EPC, antenna and RSSI. The constructors fill a 4-byte body and register up to three OnExecuting
 * events, in the order antenna, timing, filter. Each event's handler sends its own setup messages
 * through the sending Reader. Those are an antenna enable mask, the filtering, idle and interval
 * times, and a tag selection. getReceivedMessage parses msgBody once into the inner ReceivedInfo
 * and caches it in recvInfo.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.core.DataBuffer;
import rfid.uhfapi_y2007.entities.AntennaStatus;
import rfid.uhfapi_y2007.entities.Antennas;
import rfid.uhfapi_y2007.entities.InventoryTagParameter;
import rfid.uhfapi_y2007.entities.RxdTagData;
import rfid.uhfapi_y2007.utils.Event;
import rfid.uhfapi_y2007.utils.EventHandler;

/**
 * 标签清点消息对象类
 * 支持清点<br>
 * 离散式清点<br>
 */
public class MsgTagInventory extends MsgBase {
	/**
	 * Inventory settings; set only by the constructors that take a parameter, and read by setParam
	 * and the two setup handlers.
	 */
	InventoryTagParameter param;
	/**
	 * Bit mask of antennas to enable; only the handler behind beforeExecut0 reads it, and that
	 * event is registered only when an antenna value is given.
	 */
	Antennas antenna;

	/**
	 * 标签清点消息,使用离散模式
	 */
	public MsgTagInventory() {
		isReturn = false;
		// Four zero bytes, the same size as the ReadCount and TotalReadTime body that setParam
		// writes.
		msgBody = new byte[4];
	}

	/**
	 * 构造标签清点消息并指定需要注册的天线编号
	 * @param antenna	待注册的天线编号
	 */
	public MsgTagInventory(Antennas antenna) {
		// Runs the no-argument constructor first, so isReturn is false and the body is four zero
		// bytes before the antenna event is added.
		this();
		this.antenna = antenna;
		this.OnExecuting = new EventHandler();
		this.OnExecuting.addEvent(beforeExecut0);
	}
	/**
	 * Field initializers run before any constructor body, so these events already exist when the
	 * constructors add them. Each string equals the name of one private handler below, which has
	 * no other caller in this class.
	 */
	Event beforeExecut0 = new Event(this, "MsgTagInventory_OnExecuting0");
	Event beforeExecut1 = new Event(this, "MsgTagInventory_OnExecuting1");
	Event beforeExecut2 = new Event(this, "MsgTagInventory_OnExecuting2");

	/**
	 * 构造标签清点消息,使用散列模式
	 * @param param	清点标签参数
	 */
	public MsgTagInventory(InventoryTagParameter param) {
		// Unlike the antenna constructor, this one does not chain to this(), so isReturn stays at
		// its inherited value unless setParam clears it.
		this.param = param;
		this.setParam();
	}

	/**
	 * 构造标签清点消息并指定需要注册的天线编号
	 * @param param	清点标签参数
	 * @param antenna	待注册的天线编号
	 */
	public MsgTagInventory(InventoryTagParameter param, Antennas antenna) {
		this.antenna = antenna;
		this.OnExecuting = new EventHandler();
		this.OnExecuting.addEvent(beforeExecut0);
		this.param = param;
		this.setParam();
	}

	private void setParam() {
		
		// Any ReadCount other than 1 leaves isReturn false and adds the timing setup event.
		if (param.ReadCount != 1) {
			isReturn = false;//允许item事件
			if (this.OnExecuting == null) {
				this.OnExecuting = new EventHandler();
			}
			this.OnExecuting.addEvent(beforeExecut1);
		}

		//ReadCount
		//TotalReadTime
		msgBody = new byte[4];
		// Both values are written big-endian in two bytes each: ReadCount 300 gives 0x01, 0x2C.
		msgBody[0] = (byte) (param.ReadCount >> 8);
		msgBody[1] = (byte) (param.ReadCount & 0xff);
		msgBody[2] = (byte) (param.TotalReadTime >> 8);
		msgBody[3] = (byte) (param.TotalReadTime & 0xff);

//		筛选配置
		if (param.SelectTagParam != null) {
			if (this.OnExecuting == null) {
				this.OnExecuting = new EventHandler();
			}
			this.OnExecuting.addEvent(this.beforeExecut2);
		}
	}

	/**
	 * Sends a MsgAntennaConfig built from the antenna mask. On failure it copies that message's
	 * status and error into this message and prints the error instead of throwing, so execution
	 * goes on.
	 */
	private void MsgTagInventory_OnExecuting0(Object sender) {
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

	/**
	 * 获取所有天线状态
	 * @return 所有天线状态
	 */
	private AntennaStatus[] getAntennaStatus() {
		//初始化64个天线状态,并设置其天线号
		AntennaStatus[] status = new AntennaStatus[64];
		for (int i = 1; i <= 64; i++) {
			status[i - 1] = new AntennaStatus();
			status[i - 1].AntennaNO = (byte) (i);
			// Bit i-1 of the mask sets antenna i: a mask of 0x5 enables antennas 1 and 3 and
			// disables the other 62.
			status[i - 1].IsEnable = (antenna.longValue() >>> (i - 1) & (0x1L)) > 0;
		}
		return status;
	}

	//事件1
	private void MsgTagInventory_OnExecuting1(Object sender) {

		// Sends three timing configurations in turn; their results are not checked.
		Reader mSender = (Reader) sender;
//公共过滤配置命令
		mSender.Send(new MsgFilteringTimeConfig(param.TagFilteringTime));
//公共空闲时间配置命令
		mSender.Send(new MsgIdleTimeConfig(param.IdleTime));
//公共间隔配置命令
		mSender.Send(new MsgIntervalTimeConfig(param.ReadTime, param.StopTime));
	}

	//事件2
	private void MsgTagInventory_OnExecuting2(Object sender) {
		Reader mSender = (Reader) sender;

//标签筛选
		MsgTagSelect msg = new MsgTagSelect(param.SelectTagParam);
		// A failed selection is recorded in statusCode and errInfo and printed, not thrown.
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
	 * 获取返回消息的数据
	 * @return 定制方案后的消息体
	 */
	@Override
	public ReceivedInfo getReceivedMessage() {
		// Parses the body only on the first call; later calls return the same cached object, and
		// null comes back only when msgBody is null.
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
			// Removing an event that was never added, such as beforeExecut1 when ReadCount is 1,
			// is attempted as well.
			this.OnExecuting.removeEvent(beforeExecut0);
			this.OnExecuting.removeEvent(beforeExecut1);
			this.OnExecuting.removeEvent(beforeExecut2);
		}

	}

	/**
	 * 定制本方案的返回消息
	 */
	public class ReceivedInfo extends DataBuffer {
		/**
		 * Reply layout: one EPC length byte, the EPC, then an optional antenna byte and RSSI byte.
		 */
		RxdTagData tagData;
		byte epclen;

		byte ant;
		byte rssi;

		/**
		 * 构造返回消息函数
		 * @param data	消息体字节数组
		 */
		public ReceivedInfo(byte[] data) {
			super(data);
			if (buff.length < 1) {
				return;
			}

			tagData = new RxdTagData();

			// With a 15-byte reply whose first byte is 12, bytes 1 to 12 become the EPC, then
			// antenna = byte 13 and RSSI = byte 14.
			epclen = data[0];
			if (data.length > epclen) {
				byte[] epc = new byte[epclen];
				System.arraycopy(data, 1, epc, 0, epclen);

				tagData.setEPC(epc);
			}

			// Antenna and RSSI are read only when both fit after the EPC; otherwise they stay 0.
			if (data.length > epclen + 2) {
				ant = data[epclen + 1];
				rssi = data[epclen + 2];

				tagData.setAntenna(ant);
				tagData.setRSSI(rssi);
			}
		}

		/**
		 * 获取标签数据对象，包含标签的相关信息
		 * @return 标签数据对象,包含EPC
		 */
		public RxdTagData getTagData() {
			return tagData;
		}

		void setAntennaAndRSSI(boolean hasAntenna, boolean hasRSSI) {

			// A nonzero ant or rssi means the constructor already read them, so nothing is
			// reparsed.
			if (this.ant != 0 || this.rssi != 0) {
				return;
			}

			// Without an antenna byte, the RSSI sits directly after the EPC, at epclen+1 instead
			// of epclen+2.
			if (hasAntenna) {
				if (buff.length > this.epclen + 1) {
					ant = buff[epclen + 1];

					tagData.setAntenna(ant);
				}
				if (hasRSSI && buff.length > this.epclen + 2) {
					rssi = buff[epclen + 2];

					tagData.setRSSI(rssi);
				}
			} else {
				if (hasRSSI && buff.length > this.epclen + 1) {
					rssi = buff[epclen + 1];

					tagData.setRSSI(rssi);
				}
			}

		}

	}
}
