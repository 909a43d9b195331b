/*
 * Checks that GetRSSI converts the stored byte according to the model name in mn, using 0xC8 and
 * 0x88, both negative as signed Java bytes.
 */
package rfid.uhfapi_y2007.entities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RxdTagDataTest {

    @Test
    public void rssiByteIsReadUnsignedOnBothBranches() {
        RxdTagData tag = new RxdTagData();
        tag.setRSSI((byte) 0xC8);
        tag.mn = "RM801C";
        assertEquals(-56.0, tag.GetRSSI(), 0.005);
        tag.setRSSI((byte) 0x88);
        tag.mn = "SIM800";
        assertEquals(-7.65, tag.GetRSSI(), 0.005);
    }
}
