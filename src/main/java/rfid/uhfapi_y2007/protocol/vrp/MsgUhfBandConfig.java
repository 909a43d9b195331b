/*
 * Reads or sets the reader's UHF frequency band. The no-argument form sends a one-byte query, and
 * the band form sends a set command. After a successful set, a handler copies the band into the
 * Reader that ran it. getReceivedMessage wraps the body in ReceivedInfo so the band can be read
 * from byte 1.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.ResultStatus;
import rfid.uhfapi_y2007.core.DataBuffer;
import rfid.uhfapi_y2007.entities.FrequencyArea;
import rfid.uhfapi_y2007.utils.Event;
import rfid.uhfapi_y2007.utils.EventHandler;

/**
 * <p>Title:        UHF频带配置</p>
 */

public class MsgUhfBandConfig extends MsgBase
{
  FrequencyArea band;

  /**
   * Handler object that the band-setting constructor registers on OnExecuted and finalize removes
   * again.
   */
  Event afterExecut = new Event(this,"MsgUhfBandConfig_OnExecuted");
  
  /// <summary>
  /// 读取频带配置
  /// </summary>
  public MsgUhfBandConfig()
  {
    super();
    this.msgBody = new byte[1];
    // Body byte 0 selects the operation: 0x01 here reads, 0x00 in the other constructor writes.
    this.msgBody[0] = 0x01;
  }
  /// <summary>
  /// 设置读写器频带
  /// </summary>
  public MsgUhfBandConfig(FrequencyArea band)
  {
    super();
    this.band = band;
    this.msgBody = new byte[2];
    this.msgBody[0] = 0x00;
    this.msgBody[1] = (byte)band.getValue();
    // Only the set form installs an OnExecuted handler, so a plain query never changes cached
    // reader state.
    OnExecuted = new EventHandler();
    OnExecuted.addEvent(afterExecut);    
  }
  
  private void MsgUhfBandConfig_OnExecuted(Object param)
  {
    if (this.statusCode == ResultStatus.Success)
    {
      Reader reader = (Reader)param;
      // With no RS485 items the reader is a single device and keeps the band in UhfBand. Otherwise
      // the band goes to the first item whose address matches this message's address, and nothing
      // changes if none matches.
      if (reader.RS485Items == null || reader.RS485Items.length <= 0)
      {
        reader.UhfBand = band;
      }
      else
      {
        for (FrequencyConfig cfg : reader.RS485Items)
        {
          if (cfg.getAddress() == address)
          {
            cfg.frequencyArea = band;
            break;
          }
        }
      }
    }
  }

  /** 返回接收到的消息 */
  public ReceivedInfo getReceivedMessage()
  {
    // Builds the wrapper once from msgBody and caches it in recvInfo. Later calls return the
    // cached object, and the method returns null when there is no body.
    if (this.recvInfo == null)
    {
      if (this.msgBody == null)
      {
        return null;
      }
      else
      {
        this.recvInfo = new ReceivedInfo(this.msgBody);
      }
    }
    return (ReceivedInfo)this.recvInfo;
  }

  protected void finalize()
      throws Throwable
  {
    super.finalize();
    if (this.OnExecuted != null)
    {
      this.OnExecuted.removeEvent(afterExecut);
    }
  }

  public class ReceivedInfo extends DataBuffer
  {
    public ReceivedInfo(byte[] messageBody)
    {
      super(messageBody);
    }

    /// <summary>
    /// 获取产品使用频段
    /// </summary>
    public FrequencyArea getUhfBand()
    {
      FrequencyArea result = FrequencyArea.Unknown;
      // Byte 0 is the operation byte, so the band code sits at byte 1. A shorter body yields
      // Unknown.
      if (buff.length >= 2)
      {
        result = FrequencyArea.valueOf(buff[1]);
      }
      return result;
    }

  }

}
