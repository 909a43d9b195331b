/*
 * Base for reader command messages. It holds the outgoing frame, the timeout and the reply flag,
 * and turns a received frame into a status, a message body and error details. A subclass's
 * constructor runs this constructor first, which looks up the numeric message type from the simple
 * class name in MessageTypes. setReceivedData parses only frames whose type matches that number.
 * Callers read the outcome through getStatus, getErrorInfo and getReceivedMessage, and the two
 * event hooks let subclasses act before and after execution.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.ResultStatus;
import rfid.uhfapi_y2007.core.AbstractReader;
import rfid.uhfapi_y2007.core.Command;
import rfid.uhfapi_y2007.core.DataBuffer;
import rfid.uhfapi_y2007.core.ErrInfo;
import rfid.uhfapi_y2007.core.ErrorMessageTable;
import rfid.uhfapi_y2007.core.Message;
import rfid.uhfapi_y2007.utils.EventHandler;
import rfid.uhfapi_y2007.utils.SLog;

/**
 * <p>Title:        消息基类</p>
 * <p>Description:  本库的所有消息均基于本消息</p>
 */

public class MsgBase extends AbstractMessage implements Command
{
  protected boolean isReturn = true;
  protected int timeout = 1000;
  protected byte[] rxData = null;
  /**
   * Stays Timeout until a matching reply is parsed, so a message that never gets an answer reports
   * Timeout, which getErrorInfo maps to code FF00.
   */
  protected ResultStatus statusCode = ResultStatus.Timeout;
  protected byte[] txData = null;
  protected ErrInfo errInfo;
  
  protected EventHandler OnExecuting;
  protected EventHandler OnExecuted;

  protected DataBuffer recvInfo;
  
  public MsgBase()
  {
    //++通过类的名称获取消息类的数字类型
    String msgName = this.getMessageType();
    // getMessageType returns the fully qualified name, so this keeps only the part after the last
    // dot (for example "MsgUtcConfig"). If the name is not in nameToType, msgType keeps its
    // inherited value.
    msgName = msgName.substring(msgName.lastIndexOf('.')+1);
    if(MessageTypes.nameToType.containsKey(msgName))
    {
      msgType = MessageTypes.nameToType.get(msgName);
    }
  }

  /// <summary>
  /// 获取是否需要返回
  /// </summary>
  public boolean getIsReturn()
  {
    return this.isReturn;
  }
  public void setIsReturn(boolean value)
  {
    this.isReturn = value;
  }

  /// <summary>
  /// 获取超时间
  /// </summary>
  public int getTimeout()
  {
    return this.timeout;
  }
  /// <summary>
  /// 设置超时时间
  /// </summary>
  public void setTimeout(int value)
  {
    this.timeout = value;
  }

  /// <summary>
  /// 获取发送数据帧
  /// </summary>
  public byte[] getTransmitterData()
  {
    // Rebuilds the frame from the current header and body on every call, so a value stored through
    // setTransmitterData is replaced the next time this getter runs.
    txData = super.GetMsgBuff();
    return txData;
  }

  public void setTransmitterData(byte[] value)
  {
    txData = value;
  }

  /// <summary>
  /// 命令执行前触发事件
  /// </summary>
  /// <param name="th">引发事件的读写器引用</param>
  public void TrigerOnExecuting(AbstractReader th)
  {
    // Exceptions thrown by handlers are printed and swallowed, so a faulty listener cannot abort
    // the command that triggers it.
    try
    {
      EventHandler delg = OnExecuting;
      if (delg != null)
      {
        delg.notifyX(th);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  /// <summary>
  /// 命令执行后触发事件
  /// </summary>
  /// <param name="th">引发事件的读写器引用</param>
  public void TrigerOnExecuted(AbstractReader th)
  {
    // Same guard as TrigerOnExecuting: handler failures are only printed.
    try
    {
      EventHandler delg = OnExecuted;
      if (delg != null)
      {
        delg.notifyX(th);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /// <summary>
  /// 接收数据帧
  /// </summary>
  public byte[] getReceivedData()
  {
    return this.rxData;
  }
  
  public void setReceivedData(byte[] value)
  {
    this.rxData = value;
    // A frame of another message type is still kept in rxData but is not parsed, so status and
    // body stay unchanged.
    if (FrameUtil.isValidFrame(value) && FrameUtil.getMsgType(value) == msgType)
    {
      int headPos = 0;
      this.msgControl = value[headPos];
      headPos++;

      // Reads the address byte only in RS485 frames, which shifts every later field one byte to
      // the right.
      isRS485 = FrameUtil.isRs485Frame(value);
      if (isRS485)
      {
        this.address = value[headPos];
        headPos++;
      }
      // Big-endian 16-bit body length. The two length bytes plus two more header bytes are then
      // skipped to reach the status byte.
      bodyLength = ((value[headPos] & 0xFF) << 8) + (value[headPos + 1] & 0xFF);
      headPos += 4;
      recvStatusCode = value[headPos];

      headPos++;
      if (recvStatusCode == 0x00)
      {
        this.statusCode = ResultStatus.Success;
        // bodyLength counts three bytes that are not copied, so a length of 5 gives a 3-byte
        // msgBody taken from just after the status byte. A length of 3 gives an empty body.
        msgBody = new byte[bodyLength - 3];
        if (msgBody.length > 0)
        {
          System.arraycopy(value, headPos, msgBody, 0, msgBody.length);
        }
      }
      else
      {
        this.statusCode = ResultStatus.Failed;
        msgBody = new byte[bodyLength - 3];
        if (msgBody.length > 0)
        {
          System.arraycopy(value, headPos, msgBody, 0, msgBody.length);
        }
        // Status 0x3F means the first body byte carries the device error code. That code is looked
        // up as a two-digit hex string, and unknown codes still keep the raw code with a generic
        // text.
        if (this.recvStatusCode == 0x3F)
        {
          // The code byte is read only when it lies before the last two bytes of the frame.
          // Otherwise errInfo keeps its earlier value.
          if (headPos < value.length - 2)
          {
            String code = FrameUtil.toHexByte(value[headPos]);
            String codeDesc = "";
            if(ERROR_DICTIONARY.containsKey(code)) {
              codeDesc = ERROR_DICTIONARY.get(code);
              errInfo = new ErrInfo(code, codeDesc);
            }else{
              //++如果是未定义错误, 也需要返回错误代码
              errInfo = new ErrInfo(code, "未定义错误："+code);
            }
          }
        }
        else
        {
          // Any other non-zero status becomes the error code itself, with the generic "undefined"
          // description.
          String code = FrameUtil.toHexByte(this.recvStatusCode);
          String codeDesc = "未定义错误："+code;
          errInfo = new ErrInfo(code, codeDesc);
        }
      }
    }
  }

  public int getMessageID()
  {
    int result = this.msgType;
    if (isRS485)
    {
      // In RS485 mode the address joins the type so replies from different bus addresses stay
      // apart. For example, type 0x10 with address 0x05 gives 0x1005.
      result = (result << 8) + (this.address & 0xFF);
    }
    return result;
  }
  /// <summary>
  /// 获取消息返回状态码
  /// </summary>
  public ResultStatus getStatus()
  {
    return this.statusCode;
  }

  /// <summary>
  /// 设置消息返回状态码
  /// </summary>
  /// <param name="value">消息返回状态码</param>
  public void setStatus(ResultStatus value)
  {
    statusCode = value;
  }
  /// <summary>
  /// 获取错误码及描述
  /// </summary>
  public ErrInfo getErrorInfo()
  {
    // On timeout the error is rebuilt from the shared table under code FF00 with an empty text if
    // absent. Otherwise this returns whatever setReceivedData stored, which can be null.
    if (statusCode == ResultStatus.Timeout)
    {
      String errCode = "FF00";
      String errMsg = "";
      if(ErrorMessageTable.messages.containsKey(errCode)) {
        errMsg = ErrorMessageTable.messages.get(errCode);
        errInfo = new ErrInfo(errCode, errMsg);
      }else {
        errInfo = new ErrInfo(errCode, "");
      }
    }
    SLog.Debug("errInfo:"+errInfo);
    return errInfo;
  }
  public Message clone()
  {
    // Returns this same object, not a copy, after clearing the reply state so it can be sent
    // again.
    this.statusCode = ResultStatus.Timeout;
    this.rxData = null;
    return this;
  }

  /** 返回接收到的消息 */
  public DataBuffer getReceivedMessage() {
    return this.recvInfo;
  }

  /** 返回当前消息对象名称 */
  public String getMessageType() {
    // Expects the default "class@hash" form of toString. A toString without '@' would make indexOf
    // return -1 and substring throw.
    String typeName = this.toString();
    return typeName.substring(0, typeName.indexOf('@'));
  }
}
