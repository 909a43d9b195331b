/*
 * Builds the capability query as a lone 1 and decodes the reply through ReceivedInfo. After the
 * first byte comes a six-byte ASCII model, then single bytes for antenna count, minimum power and
 * maximum power. Each getter returns "" or 0 when the body is too short for its field.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import java.io.UnsupportedEncodingException;
import rfid.uhfapi_y2007.core.DataBuffer;

/**
 * 读写器功能查询
 */
public class MsgReaderCapabilityQuery extends MsgBase
{
    public MsgReaderCapabilityQuery()
    {
        msgBody = new byte[1];
        msgBody[0] = 1;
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
        /// 读写器型号 6 ASCII码
        /// </summary>
        public String getModelNumber()
        {
        	byte[] tempBuff;
            // Needs bytes 1 to 6, so at least seven bytes in all.
            if (buff.length >= 7)
            {
                tempBuff = new byte[6];
                System.arraycopy(buff,1,tempBuff,0, tempBuff.length);
                String temp= "";
				try {
					temp = new String(tempBuff, "ascii");
				} catch (UnsupportedEncodingException e) {
					// If the charset is rejected, the trace is printed and "" is returned.
					e.printStackTrace();
				}
                return temp;
            }
            return "";
        }

        /// <summary>
        /// 天线数目
        /// </summary>
        public  byte getAntennaCount()
        {
            // Bytes 7, 8 and 9 hold the count and the two power limits, read as signed Java bytes.
            return (buff.length >= 8) ? buff[7] : 0;
        }

        /// <summary>
        /// 射频功率下限值（指最小值）
        /// </summary>
        public  byte getMinPowerValue()
        {
        	return (buff.length >= 9) ? buff[8] : 0;
        }

        /// <summary>
        /// 射频功率上限值（指最大值）
        /// </summary>
        public  byte getMaxPowerValue()
        {
        	return (buff.length >= 10) ? buff[9] : 0;
        }
    }
}
