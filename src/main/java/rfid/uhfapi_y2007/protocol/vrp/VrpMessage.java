/*
 * A request/reply message that builds its frame through AbstractMessage and parses the reply in
 * setReceivedData. The constructor derives the type code from the class name through
 * MessageTypes.nameToType, and that code then filters replies so that only frames of this type are
 * parsed. The status starts as Timeout and changes only through a parsed reply or through
 * setStatus or setStatusCode; when a reply fails, errInfo holds the code and a description.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.ResultStatus;
import rfid.uhfapi_y2007.core.DataBuffer;
import rfid.uhfapi_y2007.core.ErrInfo;
import rfid.uhfapi_y2007.core.Message;
import rfid.uhfapi_y2007.utils.EventHandler;

public class VrpMessage extends AbstractMessage implements Message
{

    protected int msgID;
    protected ResultStatus statusCode;
    protected ErrInfo errInfo;
    protected EventHandler OnExecuting;
    protected EventHandler OnExecuted;
    protected DataBuffer recvInfo;
    protected byte[] rxData = null;

    public VrpMessage()
    {
        statusCode = ResultStatus.Timeout;
        // The default toString gives "pkg.Class@hash"; dropping the package leaves the simple
        // class name as the lookup key, and msgType stays 0 when that name is absent.
        String s1 = getMessageType();
        String s = s1.substring(s1.lastIndexOf('.') + 1);
        if (MessageTypes.nameToType.containsKey(s))
        {
            msgType = MessageTypes.nameToType.get(s);
        }
    }

    public byte[] getReceivedData()
    {
        return rxData;
    }


    @Override
    public void setReceivedData(byte[] bytes)
    {
        rxData = bytes;
        // Invalid frames and frames of another type are stored in rxData but change no other
        // state.
        if(FrameUtil.isValidFrame(rxData))
        {
            int messageType = FrameUtil.getMsgType(rxData);
            if (messageType == msgType)
            {
                msgControl = rxData[0];
                int pos = 1;
                isRS485 = FrameUtil.isRs485Frame(rxData);
                if (isRS485)
                {
                    address = rxData[1];
                    pos = 2;
                }
                bodyLength = ((rxData[pos] & 0xff) << 8) + (rxData[pos + 1] & 0xff);
                // The length covers two type bytes plus the status byte, so values below 3, and
                // lengths that run past the received data, are rejected.
                if (bodyLength < 3 || pos + 5 + (bodyLength - 3) > rxData.length)
                {
                    return;
                }
                // Skips the two length bytes and the two type bytes to reach the status byte.
                pos +=4;
                recvStatusCode = rxData[pos++];
                if (recvStatusCode == 0x00)
                {
                    statusCode = ResultStatus.Success;


                    // The body excludes type and status, so a length field of 5 leaves 2 body
                    // bytes.
                    msgBody = new byte[bodyLength-3];
                    if (msgBody.length > 0)
                    {
                        //不复制错误码和CRC校验码
                        System.arraycopy(rxData, pos, msgBody, 0, msgBody.length);
                    }
                }
                else {
                    statusCode = ResultStatus.Failed;

                    msgBody = new byte[bodyLength-3];
                    if (msgBody.length > 0)
                    {
                        //不复制错误码和CRC校验码
                        System.arraycopy(rxData, pos, msgBody, 0, msgBody.length);
                    }
                    // 0x3F means the reader put its own code in the first body byte, which is
                    // looked up in ERROR_DICTIONARY; a code missing from the map gives a null
                    // description.
                    if(recvStatusCode == (byte)0x3F)
                    {
                        if(pos <rxData.length - 2)
                        {
                        //尝试查询错误信息表
                            String errCode = FrameUtil.toHexByte(rxData[pos]);
                            errInfo = new ErrInfo(errCode, ERROR_DICTIONARY.get(errCode));
                        }
                    }
                    else {
                        String errCode = FrameUtil.toHexByte(recvStatusCode);
                        errInfo = new ErrInfo(errCode, "未定义错误：" + errCode);
                    }
                }
            }
        }
    }

    @Override
    public int getMessageID()
    {
        int msgid = msgType;
        if(isRS485)
        {
            // For example, type 0x0102 at address 0x05 gives 0x010205.
            msgid = (msgid << 8) + (address & 0xFF);
        }
        return msgid;
    }

    public ResultStatus getStatusCode()
    {
        return statusCode;
    }

    public void setStatusCode(ResultStatus value)
    {
        statusCode = value;
    }

    public ErrInfo getErrorInfo()
    {
        return errInfo;
    }

    public String getMessageType()
    {
        String s = toString();
        return s.substring(0, s.indexOf("@"));
    }

    public DataBuffer getReceivedMessage()
    {
        return null;
    }

    @Override
    public ResultStatus getStatus()
    {
        return statusCode;
    }

    @Override
    public void setStatus(ResultStatus statusCode)
    {
        this.statusCode = statusCode;
    }

    @Override
    public Message clone()
    {
        // Resets the reply state and returns this same instance, so the reset object is reused
        // rather than copied.
        statusCode = ResultStatus.Timeout;
        rxData = null;
        return this;
    }

}
