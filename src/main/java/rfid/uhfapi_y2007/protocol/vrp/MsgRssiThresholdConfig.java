/*
 * Builds the RSSI threshold message: a lone 1 queries, and a 0 followed by one threshold byte sets
 * it. ReceivedInfo reads the byte back as unsigned.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.core.DataBuffer;

/**
 * 远距离信号强度过滤
 */
public class MsgRssiThresholdConfig extends MsgBase
{
    public MsgRssiThresholdConfig()
    {
        msgBody = new byte[1];
        msgBody[0] = 1;
    }

    public MsgRssiThresholdConfig(int rssi)
    {
        msgBody = new byte[2];
        msgBody[0] = 0;
        // Only the low 8 bits are sent, so 300 becomes 44.
        msgBody[1] = (byte)(rssi & 0xff);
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
        /// RSSI值阈值   8 uint
        /// </summary>
        public  int getRSSI()
        {
        	// Masking with 255 keeps the range 0 to 255, so 0xC8 reads as 200 rather than -56.
        	return   (buff.length >= 2) ? (buff[1] & 255) : 0;
        }


    }
}
