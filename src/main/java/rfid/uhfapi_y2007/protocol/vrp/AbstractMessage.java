/*
 * Builds outgoing protocol frames and holds the message state that subclasses fill in when they
 * parse replies: control byte, optional RS485 address, body, type and length. GetMsgBuff lays out
 * control, address, length, type, body and CRC, then passes the bytes to FrameUtil, which escapes
 * them and adds the leading header. A static map turns reader error codes, written as two-digit
 * uppercase hex strings, into Chinese descriptions.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import java.util.HashMap;
import java.util.Map;

/**
 * 协议报文的通用实现
 */
public abstract class AbstractMessage
{
    /**
     * Keys are uppercase hex strings, the same form that FrameUtil.toHexByte produces when a reply
     * is parsed.
     */
    public static Map<String, String> ERROR_DICTIONARY = getErrInfoList();

	public static Map<String, String> getErrInfoList() {
        return get_zh_CN();
	}
    private static Map<String, String> get_zh_CN() {
        Map<String, String> errorMessageDic = new HashMap<String, String>();

        //读写器的通用错误码
        errorMessageDic.put("F0", "指令字错误");
        errorMessageDic.put("F1", "指令执行失败");
        errorMessageDic.put("F2", "CRC错误");
        errorMessageDic.put("F3", "数据帧格式、帧参数错误");
        errorMessageDic.put("F4", "存储区超限");
        errorMessageDic.put("F5", "存储区被锁");
        errorMessageDic.put("F6", "功率不够");
        errorMessageDic.put("F7", "操作标签不支持");
        errorMessageDic.put("F8", "未检测到标签或无回应");
        errorMessageDic.put("F9", "操作标签失败");
        //UHF读写器的错误码
        errorMessageDic.put("12", "天线错误");
        errorMessageDic.put("14", "写flash错误");

        return errorMessageDic;
    }

    public byte[] GetMsgBuff()
    {
        // Seven fixed bytes: control, two length, two type and two CRC. RS485 adds one address
        // byte and forces the control byte to 0x20, which sets bit 5 and clears all the others. A
        // 3-byte body gives 10 bytes, or 11 with RS485.
        int len = msgBody.length + 7;
        if (isRS485)
        {
            len ++;
            msgControl = 0x20;
        }
        byte[] buff = new byte[len];
        buff[0] = msgControl;
        int pos = 1;
        if (isRS485)
        {
            buff[pos] = address;
            pos = 2;
        }
        // The length field counts the two type bytes plus the body, so a 3-byte body is sent as 5.
        bodyLength = msgBody.length + 2;
        buff[pos++] = (byte)(bodyLength >> 8);
        buff[pos++] = (byte)(bodyLength & 0xFF);
        buff[pos++] = (byte)(msgType >> 8);
        buff[pos++] = (byte)(msgType & 0xFF);
        System.arraycopy(msgBody, 0, buff, pos, msgBody.length);
        pos += msgBody.length;
        // The CRC is taken over every byte before the last two and written into those two bytes.
        System.arraycopy(CrcUtil.computeCrc16(buff, len-2), 0, buff, pos, 2);
        return FrameUtil.escapeFrame(buff);
    }


    protected byte msgHeader = (byte)0x55;
    /// <summary>
    ///     控制字节
    ///     00000000,第 0 位：多包标识。1：非分包帧, 0：分包帧。
    ///     第 5 位：RS485 地址标识：1：RS485 包含地址的格式，0：非 RS485 模块
    ///     包含地址的格式。
    /// 第 7 位：预留
    /// </summary>
    protected byte msgControl;
    byte address;
    protected int bodyLength;
    byte[] msgBody = new byte[0];
    int msgType;
    boolean isRS485;
    protected byte recvStatusCode;



}
