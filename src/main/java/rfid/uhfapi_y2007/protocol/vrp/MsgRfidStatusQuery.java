/*
 * Decodes an RFID status reply with no leading flag byte. Bytes 0 to 2 give the status, air
 * protocol and band as enum ordinals. Bytes 3 to 10 are a connection bitmask, and power values
 * follow from byte 11. Each getter falls back to a fixed default, or to null, when the body is
 * short.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.core.DataBuffer;
import rfid.uhfapi_y2007.entities.AirProtocol;
import rfid.uhfapi_y2007.entities.AntennaPowerStatus;
import rfid.uhfapi_y2007.entities.FrequencyArea;
import rfid.uhfapi_y2007.entities.RfidStatus;

/// <summary>
/// RFID状态查询
/// </summary>
public class MsgRfidStatusQuery extends MsgBase
{
   
    public MsgRfidStatusQuery()
    {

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
        /// RFID 状态
        /// </summary>
        public RfidStatus getStatus()
        {
        	// The byte is used directly as an ordinal into RfidStatus, and the same applies to the
        	// next two getters.
        	return (buff.length >= 1) ? RfidStatus.values()[buff[0]] : RfidStatus.Idle;
        }

        /// <summary>
        /// 空中接口协议
        /// </summary>
        public AirProtocol getProtocol()
        {
        	return (buff.length >= 2) ? AirProtocol.values()[buff[1]] : AirProtocol.ISO18000_6C;
        }

        /// <summary>
        /// 频段（国标，国际）
        /// </summary>
        public FrequencyArea getUhfBand()
        {
        	return (buff.length >= 3) ? FrequencyArea.values()[buff[2]] : FrequencyArea.FCC;
        }

        /// <summary>
        /// 天线是否接入（byte[3..10]按位，byte[10]为天线1-8），天线功率值从byte[11]起
        /// </summary>
        public  AntennaPowerStatus[] getAntennas()
        {
            // Always returns 64 entries once bytes 0 to 10 exist.
            if (buff.length >= 11)
            {
                AntennaPowerStatus[] status = new AntennaPowerStatus[64];
                for (int i = 0, n = 0, k = 11; i < 8; i++)
                {
                    for (int j = 0; j < 8; j++)
                    {
                        status[n] = new AntennaPowerStatus();
                        status[n].AntennaNO = (byte)(n + 1);
                        int m = 1;
                        // Bytes run in reverse: byte 10 holds antennas 1 to 8 and byte 3 holds 57
                        // to 64, with bit j giving antenna 8i+j+1. buff[10]=0x05 marks antennas 1
                        // and 3 connected.
                        status[n].IsEnable = ((buff[10 - i] & (m << j)) > 0);
                        // Powers are assigned in antenna order from byte 11 while bytes remain;
                        // later antennas keep their default power.
                        if (buff.length > k)
                        {
                            status[n].PowerValue = buff[k];
                            k++;
                        }
                        n++;
                    }

                }
                return status;
            }
            return null;
        }
    }
}
