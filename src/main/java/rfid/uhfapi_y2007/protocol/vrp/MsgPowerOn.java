/*
 * Builds a power-on message whose body is a 1 followed by eight bitmask bytes, one bit per enabled
 * antenna numbered 1 to 64.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.entities.AntennaStatus;

public class MsgPowerOn extends MsgBase
{
    public MsgPowerOn(AntennaStatus[] status)
    {
        msgBody=new byte[9];
        msgBody[0] = 1;
        for (AntennaStatus antennaStatus : status)
        {
            // Disabled antennas and numbers outside 1..64 are skipped, leaving their bits clear.
            if (antennaStatus.IsEnable && antennaStatus.AntennaNO > 0 && antennaStatus.AntennaNO < 65)
            {
                // 每字节对应8根天线，按位置1
                int n = antennaStatus.AntennaNO % 8;
                // Antenna 9 gives n=1, m=1, so bit 0 of byte 2. Antenna 8 gives n=0, m=0, n
                // becomes 8, so bit 7 of byte 1.
                int m = (n == 0) ? (antennaStatus.AntennaNO / 8 - 1) : (antennaStatus.AntennaNO / 8);
                n = (n == 0) ? 8 : n;
                byte shift = (byte)(n - 1);
                byte index = (byte)(m + 1);
                byte value = (byte)(msgBody[index] | (1 << shift));
                msgBody[index] = value;
            }
        }
    }

}
