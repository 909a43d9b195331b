/*
 * Checks that GpioDefinition.valueOf maps the byte -1, that is 0xFF, to Disabled.
 */
package rfid.uhfapi_y2007.entities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GpioDefinitionTest {

    @Test
    public void disabledPortIsNotTakenForAnOutput() {
        assertEquals(GpioDefinition.Disabled, GpioDefinition.valueOf((byte) -1));
    }
}
