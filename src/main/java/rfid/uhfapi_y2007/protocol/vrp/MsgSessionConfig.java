/*
 * Builds the Session parameter message: a lone 1 queries, and a 0 followed by the Session and Flag
 * ordinals sets them. ReceivedInfo rebuilds a SessionInfo from bytes 1 and 2.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.core.DataBuffer;
import rfid.uhfapi_y2007.entities.Flag;
import rfid.uhfapi_y2007.entities.Session;
import rfid.uhfapi_y2007.entities.SessionInfo;

/// <summary>
/// 　Session参数配置
/// </summary>
public class MsgSessionConfig extends MsgBase
{
    public MsgSessionConfig()
    {
        msgBody = new byte[1];
        msgBody[0] = 1;
    }

    public MsgSessionConfig(SessionInfo info)
    {
        msgBody = new byte[3];
        msgBody[0] = 0;
        // Both fields are stored as enum ordinals, the same way getSessionParam decodes them.
        msgBody[1] = (byte)info.Session.ordinal();
        msgBody[2] = (byte)info.Flag.ordinal();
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

        public  SessionInfo getSessionParam()
        {
        	// A fresh SessionInfo is returned every time. With fewer than three bytes its fields
        	// stay at whatever SessionInfo's constructor sets.
        	SessionInfo info = new SessionInfo();
        	if (buff.length >= 3)
            {
            	info.Session = Session.values()[buff[1]];
            	info.Flag = Flag.values()[buff[2]];
            }
            return info;
            
        }


    }
}
