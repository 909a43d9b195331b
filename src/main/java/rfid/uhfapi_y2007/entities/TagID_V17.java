/*
 * Splits a 5-byte tag ID into category, subcategory and a 3-byte serial number, and rebuilds the 5
 * bytes from those fields.
 */
package rfid.uhfapi_y2007.entities;

public class TagID_V17 {
    public byte[] Data;
    public byte Category;
    public byte SubCategory;
    public byte[] SerialNumber;

    public TagID_V17(){

    }

    public TagID_V17(byte[] data){
        setBuff(data);
    }

    /**
     * Data keeps the given array even when it is null or shorter than 5 bytes; in that case the
     * parsed fields keep their previous values.
     */
    void setBuff(byte[] data) {
        Data = data;
        if(Data == null || Data.length < 5)
            return;
        this.Category = data[0];
        this.SubCategory = data[1];
        SerialNumber = new byte[3];
        System.arraycopy(data,2,this.SerialNumber,0,3);
    }

    /**
     * Always returns 5 bytes; a missing or too-short serial number leaves bytes 2 to 4 as zero.
     */
    byte[] getBuff(){
        byte[] buff = new byte[5];
        buff[0] = this.Category;
        buff[1] = this.SubCategory;
        if (SerialNumber != null && SerialNumber.length>=3)
            System.arraycopy(SerialNumber,0,buff,2,3);
        return buff;
    }

}
