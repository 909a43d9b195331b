/*
 * Inventory run settings: read count, timing values and an optional tag selection, null by
 * default.
 */
package rfid.uhfapi_y2007.entities;

public class InventoryTagParameter {
    public int ReadCount;
    public int TotalReadTime;
    public int TagFilteringTime;
    public int ReadTime;
    public int StopTime;
    public int IdleTime;



    /// <summary>
    /// 选定的标签。
    /// </summary>
    public  TagParameter SelectTagParam = null;

}
