/*
 * Builds the Q-value message: a lone 1 queries, and a 0 followed by the Q byte sets it.
 * ReceivedInfo reads the Q back from the second byte.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.core.DataBuffer;

/// <summary>
/// Q值配置
/// </summary>
public class MsgQValueConfig extends MsgBase
{
    public MsgQValueConfig()
    {
        msgBody = new byte[1];
        msgBody[0] = 1;
    }

    public MsgQValueConfig(byte q)
    {
        msgBody = new byte[2];
        msgBody[0] = 0;
        msgBody[1] = q;
    }

    @Override
    public ReceivedInfo getReceivedMessage()
    {
        if (recvInfo == null)
        {
            if (msgBody == null) return null;// 当执行失败时候，$msgBody是没有的
            recvInfo = new ReceivedInfo(msgBody);
        }
        return (ReceivedInfo)recvInfo;
    }

    public class ReceivedInfo extends DataBuffer
    {
        public ReceivedInfo(byte[] buff)
        {
            super(buff);
        }

        public byte getQ()
        {
            // A body shorter than two bytes reads as Q 0.
            return (buff.length >= 2) ? buff[1] : 0;
        }

    }
}
