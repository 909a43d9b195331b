/*
 * Builds the scan-mode message: a lone 1 queries, and a 0 followed by the ScanMode ordinal sets
 * it. ReceivedInfo turns the second byte back into a ScanMode.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.core.DataBuffer;
import rfid.uhfapi_y2007.entities.ScanMode;

/// <summary>
/// 扫描模式
/// </summary>
public class MsgScanModeConfig extends MsgBase
{
    public MsgScanModeConfig()
    {
        msgBody = new byte[1];
        msgBody[0] = 1;
    }

    public MsgScanModeConfig(ScanMode mode)
    {
        msgBody = new byte[2];
        msgBody[0] = 0;
        msgBody[1] = (byte)mode.ordinal();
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

        public  ScanMode getReaderScanMode()
        {
        	// A body under two bytes reports MutiTag, and any longer body indexes ScanMode by byte
        	// 1.
        	return (buff.length >= 2) ? ScanMode.values()[buff[1]] : ScanMode.MutiTag;
        }


    }
}
