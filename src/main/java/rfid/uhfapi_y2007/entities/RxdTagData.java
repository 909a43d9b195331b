/*
 * Holds one received tag report (antenna, EPC, TID, user and reserved bytes, raw RSSI) and turns
 * the raw RSSI byte into a numeric reading whose formula depends on the string mn.
 */
package rfid.uhfapi_y2007.entities;

import java.util.regex.Pattern;

public class RxdTagData {

    private byte antenna;
    private byte[] epc;
    private byte[] tid;
    private byte[] user;
    private byte[] reserved;
    private byte rssi;

    public String mn;

    public byte getAntenna() {
        return antenna;
    }

    public void setAntenna(byte antenna) {
        this.antenna = antenna;
    }

    public byte[] getEPC() {
        return epc;
    }

    public void setEPC(byte[] epc) {
        this.epc = epc;
    }

    public byte[] getTID() {
        return tid;
    }

    public void setTID(byte[] tid) {
        this.tid = tid;
    }

    public byte[] getUser() {
        return user;
    }

    public void setUser(byte[] user) {
        this.user = user;
    }

    public byte[] getReserved() {
        return reserved;
    }

    public void setReserved(byte[] reserved) {
        this.reserved = reserved;
    }

    public byte getRSSI() {
        return rssi;
    }

    public void setRSSI(byte rssi) {
        this.rssi = rssi;
    }

    /**
     * When mn matches RM8xxC or RF8xxC, the unsigned byte minus 256 is returned, e.g. 0xC8 (200)
     * gives -56. Otherwise the top five bits act as an exponent and the low three as a mantissa in
     * eighths: 0x5A gives 2^11*(1+2/8)=2560, and 20*log10(2560)-110 ≈ -41.84.
     */
    public double GetRSSI(){
        if(mn!=null && mn.length()>0 && (Pattern.matches("^RM8\\S{2}C$",mn) || Pattern.matches("^RF8\\S{2}C$",mn)))
            return (rssi & 0xFF) - 256;
        else
            return (20 * Math.log10((Math.pow(2.0, ((rssi & 0xFF) >> 3)) * (1.0 + (rssi & 0x07)/ Math.pow(2.0, 3)))) - 110);
    }

}
