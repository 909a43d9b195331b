/*
 * Builds the antenna power message: a lone 1 queries, while a 0 followed by one power byte per
 * antenna sets the powers in antenna order. ReceivedInfo maps each byte after the first back to
 * antenna 1, 2 and so on.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.core.DataBuffer;
import rfid.uhfapi_y2007.entities.AntennaPower;

/// <summary>
/// 　射频天线功率配置
/// </summary>
public class MsgPowerConfig extends MsgBase
{
    public  MsgPowerConfig()
    {
        msgBody = new byte[1];
        msgBody[0] = 1;
    }

    public MsgPowerConfig(byte[] values)
    {
        msgBody = new byte[values.length + 1];
        msgBody[0] = 0;
        for (int i = 0; i < values.length; )
        {
        	 // The index i + 1 is taken before i++ runs, so values[0] lands in msgBody[1].
        	 msgBody[i + 1] = values[i++];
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

    public class ReceivedInfo extends DataBuffer
    {
        public ReceivedInfo(byte[] buff)
        {
            super(buff);
        }
        
        /// <summary>
        /// 天线功率数组 1：n 
        /// </summary>
        public  AntennaPower[] getPowers()
        {
        	 if (buff.length >= 2)
             {
                 // A body {0, 20, 25} gives antenna 1 power 20 and antenna 2 power 25. Fewer than
                 // two bytes returns null.
                 AntennaPower[] powers = new AntennaPower[buff.length - 1];
                 for (int i = 1; i < buff.length; i++)
                 {
                     powers[i-1] = new AntennaPower();
                     powers[i-1].AntennaNO = (byte)i;
                     powers[i-1].PowerValue = buff[i];
                 }
                 return powers;
             }
             return null;
        }
    }
}
