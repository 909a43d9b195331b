/*
 * Reads or synchronises the reader's clock. The query form sends a single 0x01 byte. The set form
 * sends 0x00 followed by an 8-byte timestamp built by getDateTimeBuff. On reply,
 * ReceivedInfo.getUTC decodes bytes 1 to 8 through FrameUtil.decodeTimestamp.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import rfid.uhfapi_y2007.core.DataBuffer;

/**
 * <p>Title:        UTC时钟配置</p>
 */

public class MsgUtcConfig extends MsgBase
{
  /// <summary>
  /// 读取UTC时钟
  /// </summary>
  public MsgUtcConfig()
  {
    super();
    this.msgBody = new byte[1];
    this.msgBody[0] = 0x01;
  }
  /// <summary>
  /// 同步UTC时钟
  /// </summary>
  /// <param name="utc">要同步时钟到读写器的时间</param>
  public MsgUtcConfig(GregorianCalendar utc)
  {
    super();
    byte[] dtBuff = getDateTimeBuff(utc);
    this.msgBody = new byte[9];
    this.msgBody[0] = 0x00;
    // The 8-byte timestamp follows the operation byte, giving a 9-byte body.
    System.arraycopy(dtBuff, 0, msgBody, 1, 8);
  }
  
  /// <summary>
  /// 获取时间头
  /// </summary>
  byte[] getDateTimeBuff(GregorianCalendar utc)
  {
    long dtTicks = utc.getTimeInMillis(); // 自1970-01-01 00:00:00 UTC起的毫秒数

    int sec = (int) (dtTicks / 1000);
    // Millisecond remainder scaled to microseconds. For 1500 ms this gives sec = 1 and mSec =
    // 500000.
    int mSec = (int) (dtTicks % 1000) * 1000; //微秒

    byte[] dtBuff = new byte[8];

    // Both fields are written big-endian, seconds first. The 1500 ms example becomes 00 00 00 01
    // 00 07 A1 20.
    dtBuff[0] = (byte)(sec >> 24);
    dtBuff[1] = (byte)(sec >> 16);
    dtBuff[2] = (byte)(sec >> 8);
    dtBuff[3] = (byte)(sec);

    dtBuff[4] = (byte)(mSec >> 24);
    dtBuff[5] = (byte)(mSec >> 16);
    dtBuff[6] = (byte)(mSec >> 8);
    dtBuff[7] = (byte)(mSec);
    return dtBuff;
  }

  /** 返回接收到的消息 */
  public ReceivedInfo getReceivedMessage()
  {
    // Same lazy wrapping as the band message: it builds from msgBody once, caches the result in
    // recvInfo, and returns null without a body.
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

  public class ReceivedInfo extends DataBuffer
  {
    public ReceivedInfo(byte messageBody[])
    {
      super(messageBody);
    }

    /// <summary>
    /// 获取读写器当前时钟
    /// </summary>
    public GregorianCalendar getUTC()
    {
      GregorianCalendar result = new GregorianCalendar(1970, 1, 1);
      // A reply needs the operation byte plus the 8 timestamp bytes. A shorter body returns the
      // same fixed fallback calendar that setUtcTime uses.
      if (buff.length >= 9)
      {
        byte[] utcBuff = new byte[8];
        System.arraycopy(buff, 1, utcBuff, 0, 8);
        result = setUtcTime(utcBuff);
      }
      return result;
    }

    /// <summary>
    /// 将读写器返回的8字节时间数据转换成时间
    /// </summary>
    GregorianCalendar setUtcTime(byte[] value)
    {
      // A null or wrong-length input returns the fallback calendar instead of calling the decoder.
      if (value == null || value.length != 8)
      {
        return new GregorianCalendar(1970, 1, 1);
      }

      return FrameUtil.decodeTimestamp(value);
    }

    /// <summary>
    /// 将时间转换成字符串
    /// </summary>
    public String datechange(Date time, String format)
    {
      // Creates a new formatter on each call. The pattern follows SimpleDateFormat syntax, and an
      // invalid pattern throws IllegalArgumentException.
      SimpleDateFormat simpleDate = new SimpleDateFormat(format);

      String strime = simpleDate.format(time);

      return strime;
    }
  }

}
