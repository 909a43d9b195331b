/*
 * Builds the keep-alive message: the no-argument form sends a lone 1 to query the setting, and the
 * two-argument form sends a 0, an enable byte and a two-byte interval. After a successful set, the
 * executed handler copies the requested values into the Reader. ReceivedInfo decodes the same
 * layout from msgBody.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.ResultStatus;
import rfid.uhfapi_y2007.core.DataBuffer;
import rfid.uhfapi_y2007.utils.Event;
import rfid.uhfapi_y2007.utils.EventHandler;

public class MsgKeepAliveConfig extends MsgBase
{
    private boolean isEnable; 
    private int interval;
    
    /// <summary>
    /// 当命令执行完时候发生作用的事件锁定对象
    /// </summary>
    Event afterExecut = new Event(this,"MsgKeepAliveConfig_OnExecuted");

    public MsgKeepAliveConfig()
    {
        msgBody = new byte[1];
        msgBody[0] = 1;
    }

    public MsgKeepAliveConfig(boolean isEnable, int interval)
    {
        this.isEnable = isEnable;
        this.interval = interval;

        msgBody = new byte[4];
        msgBody[0] = 0;
        msgBody[1] = (byte)(isEnable ? 1 : 0);
        // Big-endian split: interval 300 gives 0x01 then 0x2C, and bits above the low 16 are
        // dropped.
        msgBody[2] = (byte)(interval >> 8); // 保活信息发送间期高位字节
        msgBody[3] = (byte)(interval & 0xff); // 保活信息发送间期低位字节

        OnExecuted = new EventHandler();
        OnExecuted.addEvent(afterExecut);

    }

    
   
    
    private  void MsgKeepAliveConfig_OnExecuted(Object readerObj)
    {
        if (statusCode == ResultStatus.Success)
        {
            Reader reader = (Reader)readerObj;
            reader.isEnableKeepAlive=isEnable;
            reader.keepAliveInterval=interval;                
        }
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
    
    @Override
	protected void finalize() throws Throwable {
    	super.finalize();
    	// The query constructor never creates OnExecuted here, hence the null check.
    	if (OnExecuted != null)
            OnExecuted.removeEvent(afterExecut);

	}

    public class ReceivedInfo extends DataBuffer
    {
        public ReceivedInfo(byte[] buff)
        {
            super(buff);
        }

     
        /// <summary>
        /// *是否允许发包（心跳包）
        /// </summary>
        public  boolean getIsEnable()
        {
            return (buff.length >= 2) ?(buff[1]>0):false;
        }

        /// <summary>
        /// 保活信息发送间期（0表示读取失败）
        /// </summary>
        public int getInterval()
        {
        	// Masking stops sign extension, so 0x01,0x2C decodes to 300. A body under four bytes
        	// yields 0.
        	return (buff.length >= 4) ? (((buff[2] & 0xff)<<8) + (buff[3] & 0xff)) : 0;
        }
    }

}
