/*
 * Parses a received active-tag record: ActiveTagData_V17 decodes the tag fields, then optional
 * RSSI and 8-byte timestamp bytes follow.
 */
package rfid.uhfapi_y2007.entities;

import java.util.GregorianCalendar;

import rfid.uhfapi_y2007.protocol.vrp.FrameUtil;

public class RxdActiveTag {

    public ActiveTagData_V17 TagData;
    public byte Port;
    public GregorianCalendar UTC;
    public byte RSSI;

    /**
     * Trailing fields are read only if enough bytes remain after the tag data; short input leaves
     * RSSI at 0 and UTC null.
     */
    public void SetData(byte[] data){
        int index = (TagData = new ActiveTagData_V17()).SetData(data);
        if (data.length >= index + 1)
            RSSI = data[index++];

        if (data.length >= index + 8) {
            byte[] buff = new byte[8];
            System.arraycopy(data,index,buff,0, 8);
            UTC = FrameUtil.decodeTimestamp(buff);
        }
    }
}
