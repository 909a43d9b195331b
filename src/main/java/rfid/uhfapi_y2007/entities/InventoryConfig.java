/*
 * Holds the settings for a tag inventory and converts them to and from one comma-separated string.
 * The string constructor reads fields by position, and getConfigString writes them in the same
 * order. Trailing groups that still hold their defaults are left out of the string.
 */
package rfid.uhfapi_y2007.entities;

public class InventoryConfig {
    public boolean IsShowAnts;
    public boolean IsShowRssi;
    public int ScanTime;
    public int ScanCount;
    public boolean IsScanEpc = true;
    public boolean IsScanTid;
    public boolean IsScanUser;
    public int UserPtr = 0;
    public byte UserLen = 4;

    public String Ants = "1";


    public InventoryConfig(){

    }

    /// <summary>
    /// 设置盘存配置
    /// </summary>
    /// <param name="config">
    /// 天线,显示天线号,显示rssi,扫描时间,扫描次数,扫描EPC,扫描tid,扫描user,userptr,userlen
    /// </param>
    public InventoryConfig(String config) {
        String[] par = config.split(",");
        // The first field is always the antenna list. Even an empty config string splits into one
        // element, so par[0] exists.
        Ants = par[0];

        // Each guard checks only that its group is present, so a group must be supplied complete.
        if (par.length > 1) {
            IsShowAnts = par[1].toLowerCase().equals("true");
            IsShowRssi = par[2].toLowerCase().equals("true");
        }
        if (par.length > 3){
            ScanTime = Integer.parseInt(par[3]);
            ScanCount = Integer.parseInt(par[4]);
        }
        if (par.length > 5){
            IsScanEpc = par[5].toLowerCase().equals("true");
            IsScanTid = par[6].toLowerCase().equals("true");
            IsScanUser = par[7].toLowerCase().equals("true");
        }
        if (par.length > 8){
            UserPtr = Integer.parseInt(par[8]);
            // The cast keeps only the low 8 bits, so a value of 300 is stored as 44.
            UserLen = (byte) Integer.parseInt(par[9]);
        }
    }

    public String getConfigString(){

        String str = Ants+",";
        str += IsShowAnts + "," + IsShowRssi + "," + ScanTime + "," + ScanCount;

        //仅在与默认值不同时保存扫描区域参数
        if(!IsScanEpc || IsScanTid || IsScanUser)
            str += "," + IsScanEpc + "," + IsScanTid + "," + IsScanUser;

        //仅在扫描user区时保存user区域参数
        if (IsScanUser)
            str += "," + UserPtr + "," + UserLen;
        // With every default in place the result is "1,false,false,0,0", and the string
        // constructor reads that back to the same values.
        return str;
    }
}
