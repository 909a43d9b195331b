/*
 * Drives one reader over a serial or TCP port and turns its incoming notifications into
 * application events. Connect opens the port through the base class, then queries the band, the
 * antenna and RSSI settings, and the version, and caches them in fields. Incoming messages reach
 * Reader_BaseMessageNotificationReceived through baseMsgNotify. That method feeds tag reports,
 * optionally de-duplicated by EPC, to OnInventoryReceived and stamps them with the cached model
 * number. Keep-alive messages start or refresh a monitoring thread, which takes its settings from
 * fields of this object when it starts.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import rfid.uhfapi_y2007.IPort;
import rfid.uhfapi_y2007.PortType;
import rfid.uhfapi_y2007.ResultStatus;
import rfid.uhfapi_y2007.Rs232Port;
import rfid.uhfapi_y2007.TcpClientPort;
import rfid.uhfapi_y2007.core.AbstractReader;
import rfid.uhfapi_y2007.core.Command;
import rfid.uhfapi_y2007.core.ConfigFile;
import rfid.uhfapi_y2007.core.ConfigFileItem;
import rfid.uhfapi_y2007.core.ErrInfo;
import rfid.uhfapi_y2007.core.Message;
import rfid.uhfapi_y2007.core.Util;
import rfid.uhfapi_y2007.entities.ConnectResponse;
import rfid.uhfapi_y2007.entities.FrequencyArea;
import rfid.uhfapi_y2007.entities.RxdTagData;
import rfid.uhfapi_y2007.utils.Event;
import rfid.uhfapi_y2007.utils.EventHandler;
import rfid.uhfapi_y2007.utils.SLog;

public class Reader extends AbstractReader
{
  /**
   * Static, so a single broken-network listener list is shared by every Reader instance.
   */
  public static EventHandler OnBrokenNetwork = new EventHandler();
  private boolean isRs485 = false;

  boolean isEnableRSSI;

  boolean isEnableAntenna;

  volatile boolean isEnableKeepAlive;

  private String modelNumber = "";
  private String softwareVersion = "";
  private String hardwareVersion = "";

  /**
   * Copied into the keep-alive task only when its thread starts, so later changes do not reach a
   * running thread.
   */
  volatile int keepAliveInterval;

  private KeepAliveTask keepAliveTask = new KeepAliveTask();
  private Thread threadKeepAlive;

  public FrequencyArea UhfBand = FrequencyArea.Unknown;
  public EventHandler OnInventoryReceived = new EventHandler();
  public EventHandler OnActiveTagInventoryReceived = new EventHandler();

  /**
   * Keys are EPCs as hex strings, and each maps to the first tag report seen with that EPC.
   * Entries stay until epcFilterBuffClear.
   */
  private Map<String,RxdTagData> mEpcFilterMap = new HashMap<String,RxdTagData>();
  private volatile boolean isEnableEpcFilter=false;

  /** 判断EPC是否重复过滤. 首次出现的EPC加入数据表并返回true. */
  private boolean epcFilter(RxdTagData rxtag)
  {
    //++epc转换成16进制字符串
    String epcStr = Util.ConvertByteArrayToHexString(rxtag.getEPC());
    // Reports with an empty EPC return false and are dropped when filtering is on.
    if(!TextUtils.isEmpty(epcStr)) {
      boolean isContains = mEpcFilterMap.containsKey(epcStr);
      if (false == isContains) {
        mEpcFilterMap.put(epcStr, rxtag);
        return true;
      }
    }
    return false;
  }

  public Reader(String readername, IPort commPort)
  {
    super(readername, commPort);
    this.isRs485 = false;
    // Null means single-reader (non-RS485) mode for code that checks these items.
    this.RS485Items = null;
    baseReaderMessageReceived.addEvent(baseMsgNotify);
  }

  public Reader(String readername)
  {
    super(readername);
    this.isRs485 = false;
    this.RS485Items = null;
    ConfigFile configFile = new ConfigFile();
    // The port is chosen from the configuration entry stored under this reader's name. Without an
    // entry, or for other port types, commPort is not set here.
    ConfigFileItem configFileItem = configFile.FindReaderItem(ReaderName);
    if (configFileItem != null)
    {
      switch (PortType.valueOf(configFileItem.getPortType()))
      {
        case RS232:
          this.commPort = new Rs232Port(configFileItem.getConnStr());
          break;
        case TcpClient:
          this.commPort = new TcpClientPort(configFileItem.getConnStr());
          break;
      }
    }
    baseReaderMessageReceived.addEvent(baseMsgNotify);
  }

  /**
   * 掉线
   *
   * @param readername
   * @param errInfo
   */
  protected static void TrigerApiException(String readername, ErrInfo errInfo)
  {
    // Only code FF02 is treated as a lost connection. Other errors pass through without any event.
    if ("FF02".equals(errInfo.getErrCode()))
    {
      try
      {
        EventHandler delg = OnBrokenNetwork;
        if (delg != null)
        {
          delg.notifyX(readername, errInfo);
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }

  public boolean isEnableEpcFilter() {
    return isEnableEpcFilter;
  }

  public void setEnableEpcFilter(boolean enableEpcFilter) {
    isEnableEpcFilter = enableEpcFilter;
  }

  public void epcFilterBuffClear(){
    mEpcFilterMap.clear();
  }

  public String getModelNumber()
  {
    return this.modelNumber;
  }
  public String getSoftwareVersion()
  {
    return this.softwareVersion;
  }
  public String getHardwareVersion()
  {
    return this.hardwareVersion;
  }
  public boolean getIsEnableRSSI()
  {
    return this.isEnableRSSI;
  }
  public boolean getIsEnableAntenna()
  {
    return this.isEnableAntenna;
  }

  /** 设置状态 */
  void setReaderIsConnected(boolean value) {
    super.setIsConnected(value);
  }


  protected Command getConnectMessage()
  {
    // No connect or disconnect probe is sent in RS485 mode.
    return this.isRs485 ? null : new MsgRfidStatusQuery();
  }

  protected Command getDisconnectMessage()
  {
    return this.isRs485 ? null : new MsgRfidStatusQuery();
  }

  Event baseMsgNotify = new Event(this, "Reader_BaseMessageNotificationReceived");
  /// <summary>
  /// 基础消息接收监听
  /// </summary>
  /// <param name="msg"></param>
  void Reader_BaseMessageNotificationReceived(Message msg)
  {
    // Failed or timed-out messages never produce events.
    if (msg.getStatus() != ResultStatus.Success)
    {//消息没成功返回, 直接返回
      return;
    }

    // Dispatch is by simple class name, so renaming a message class silently stops its events.
    switch (FrameUtil.simpleNameOf(msg.getClass()))
    {
      case "MsgTagRead":
        if (OnInventoryReceived != null)
        {
          MsgTagRead info = (MsgTagRead)msg;

          if (info.isRS485)
          {
        //++暂不处理485
            if (this.RS485Items.length > 0)
            {
              this.RS485Items[0].getAddress();
              throw new NullPointerException();
            }
          }
          else
          {
            // Tells the reply parser which optional fields are present. This must happen before
            // getTagData, or antenna and RSSI bytes would be misread.
            if ((this.isEnableAntenna || this.isEnableRSSI))
            {
              info.getReceivedMessage().setAntennaAndRSSI(this.isEnableAntenna, this.isEnableRSSI);
            }
          }
          try
          {
            RxdTagData tag = info.getReceivedMessage().getTagData();

            if (isEnableEpcFilter) {
              // A repeated EPC leaves the switch through break, so no event fires for it.
              if (!epcFilter(tag)) {
                break;
              }
            }

            // The model number is an empty string until Connect's version query succeeds.
            tag.mn=this.modelNumber;
            OnInventoryReceived.notifyX(this, tag);
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
        break;

      case "MsgTagInventory":
        if (OnInventoryReceived != null)
        {
          MsgTagInventory info = (MsgTagInventory)msg;

          if (info.isRS485)
          {
            //++暂不处理485
            if (this.RS485Items.length > 0)
            {
              this.RS485Items[0].getAddress();
              throw new NullPointerException();
            }
          }
          else
          {
            if (this.isEnableAntenna || this.isEnableRSSI)
            {
              info.getReceivedMessage().setAntennaAndRSSI(this.isEnableAntenna, this.isEnableRSSI);
              //++info.getReceivedMessage() 返回接收到的消息 ReceivedInfo对象
            }
          }
          try
          {
            RxdTagData tag = info.getReceivedMessage().getTagData();

            if (isEnableEpcFilter) {
              if (!epcFilter(tag)) {
                break;
              }
            }
            tag.mn=this.modelNumber;
            OnInventoryReceived.notifyX(this, tag);
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
        break;

      case "MsgActiveTagInventory":
        if (OnActiveTagInventoryReceived != null)
        {
          MsgActiveTagInventory info = (MsgActiveTagInventory)msg;
          try
          {
            OnActiveTagInventoryReceived.notifyX(this, info.getReceivedMessage().getActiveTagList());
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
        break;

      case "MsgKeepAlive":
        // The first keep-alive, or one arriving after the thread has ended, starts a fresh thread
        // with the current settings.
        if (this.threadKeepAlive == null || !this.threadKeepAlive.isAlive())
        {
          this.keepAliveTask.reader = this;
          this.keepAliveTask.keepAliveEnabled = this.isEnableKeepAlive;
          this.keepAliveTask.intervalSeconds = keepAliveInterval;
          this.threadKeepAlive = new Thread(keepAliveTask);
          this.threadKeepAlive.start();
        }
        // Each keep-alive refreshes the time the task checks against its interval.
        this.keepAliveTask.lastAliveTime = System.currentTimeMillis();
        break;
    }
  }

  public ConnectResponse Connect()
  {
    ConnectResponse result = new ConnectResponse();
    try
    {
      result = super.Connect();
      // If the base connect failed, its response goes back unchanged and no setup queries are
      // sent.
      if (!super.getIsConnected())
      {
        return result;
      }
      else
      {
        if (this.isRs485)
        {
          if (this.RS485Items.length <= 0)
          {
            return result;
          }
          else
          {
            this.RS485Items[0].applyTo(new MsgRfidStatusQuery(), 200);
          }
        }
        else
        {
          MsgRfidStatusQuery msgStatus = new MsgRfidStatusQuery();
          // Each query gets 200 as its timeout. A failed query leaves the earlier value of the
          // field in place without failing the connect.
          if (this.Send(msgStatus, 200))
          {
            this.UhfBand = msgStatus.getReceivedMessage().getUhfBand();
          }

          Msg6CTagFieldConfig epcField = new Msg6CTagFieldConfig();
          if (this.Send(epcField, 200))
          {
            this.isEnableAntenna = epcField.getReceivedMessage().getIsEnableAntenna();
            this.isEnableRSSI = epcField.getReceivedMessage().getIsEnableRSSI();
          }

          MsgReaderVersionQuery readerVersion = new MsgReaderVersionQuery();
          if (this.Send(readerVersion, 200))
          {
            this.modelNumber = readerVersion.getReceivedMessage().getModelNumber();
            this.softwareVersion = readerVersion.getReceivedMessage().getSoftwareVersion();
            this.hardwareVersion = readerVersion.getReceivedMessage().getHardwareVersion();
          }
          return result;
        }
      }
    }
    catch (Exception ex)
    {
      // Any exception during setup is reported as code FF01 with the exception's message.
      result.ErrorInfo = new ErrInfo("FF01", ex.getMessage());
      SLog.Error(ex.getMessage());
      return result;
    }
    //++暂不处理485
    throw new NullPointerException();
  }

  public void Disconnect()
  {
    // The flag is cleared before the port closes. Errors during disconnect are only logged.
    this.isEnableKeepAlive = false;
    try
    {
      super.Disconnect();
    }
    catch (Exception ex)
    {
      SLog.Error("断开连接错误：" + ex.getMessage());
    }
  }

  /// <summary>
  /// 发送命令
  /// </summary>
  /// <param name="c">命令</param>
  public boolean Send(Command c)
  {
    // A null command, such as the probe in RS485 mode, gives false without reaching the port.
    if (c == null)
    {
      return false;
    }
    else
    {
      return super.Send(c);
    }
  }

  /**
   * Per-address frequency settings for an RS485 bus. Both constructors set it to null.
   */
  public FrequencyConfig[] RS485Items;

  protected void finalize()
      throws Throwable
  {
    super.finalize();
    // Stops keep-alive and unregisters the notification handler when this object is finalized.
    this.isEnableKeepAlive = false;
    if (this.baseReaderMessageReceived != null)
    {
      this.baseReaderMessageReceived.removeEvent(baseMsgNotify);
    }
  }

}
