/*
 * Builds the channel frequency list for one regional band. Each entry is the start frequency plus
 * the index times the step, formatted with two decimals. getF1 and getDec expose the start and the
 * step.
 */
package rfid.uhfapi_y2007.entities;

public class UhfBandTable {
    String[] list;
    /// <summary>
    /// 起始频率
    /// </summary>
    Double startFrequency;
    /// <summary>
    /// 频率增量
    /// </summary>
    Double dec;

    public enum Name{
        /// <summary>
        /// 中国920mhz~925mhz
        /// </summary>
        CN_920_925,

        /// <summary>
        /// 美国902~928
        /// </summary>
        FCC_902_928,

        /// <summary>
        /// 欧洲 865~868
        /// </summary>
        EU_865_868,
    }

    /**
     * CN gives 16 channels from 920.625 in 0.25 steps ("920.63" to "924.38", because %.2f rounds
     * half up). FCC gives 50 channels from 902.75 to 927.25. EU gives 4 channels from 865.7 to
     * about 867.5. String.format uses the default locale, so the separator may be a comma. A null
     * name throws NullPointerException at the switch.
     */
    public UhfBandTable(Name name){

        switch (name){
            case CN_920_925:
                startFrequency = 920.625;
                dec = 0.25;
                list = new String[16];
                for (int i = 0; i < 16; i++) {
                    list[i]=String.format("%.2f",startFrequency + (i * dec));
                }
                break;
            case FCC_902_928:
                startFrequency = 902.75;
                dec = 0.5;
                list = new String[50];
                for (int i = 0; i < 50; i++) {
                    list[i]=String.format("%.2f",startFrequency + (i * dec));
                }
                break;
            case EU_865_868:
                startFrequency = 865.7;
                dec = 0.6;
                list = new String[4];
                for (int i = 0; i < 4; i++) {
                    list[i]=String.format("%.2f",startFrequency + (i * dec));
                }
                break;
        }

    }

    public String[] getList() {
        return list;
    }

    public double getF1() {
        return startFrequency;
    }

    public double getDec() {
        return dec;
    }
}
