/*
 * Runs the library over a real serial line. socat links two pseudo-terminals. ReaderStandIn serves
 * one end with a single tag, and the Reader opens the other end through Rs232Port. The first test
 * connects, checks the reported model, subscribes onTag to inventory events and runs an inventory.
 * It then checks that the one EPC arrives, disconnects, and checks that sends now fail. The second
 * test checks that a device path that does not exist gives a failed ConnectResponse carrying error
 * info.
 */
package rfid.uhfapi_y2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rfid.uhfapi_y2007.core.Util;
import rfid.uhfapi_y2007.entities.ConnectResponse;
import rfid.uhfapi_y2007.entities.RxdTagData;
import rfid.uhfapi_y2007.protocol.vrp.MsgRfidStatusQuery;
import rfid.uhfapi_y2007.protocol.vrp.MsgTagInventory;
import rfid.uhfapi_y2007.protocol.vrp.Reader;
import rfid.uhfapi_y2007.utils.Event;
import standin.ReaderStandIn;

@RunWith(RobolectricTestRunner.class)
public class SerialTest {
    /**
     * Written by onTag as inventory events arrive and read by the test after its sleep; a
     * copy-on-write list lets the event side and the test side share it without locking.
     */
    final List<String> epcs = new CopyOnWriteArrayList<>();

    /**
     * Registered by name through new Event(this, "onTag"), so its name and its (Reader,
     * RxdTagData) parameters must stay in step with that string.
     */
    public void onTag(Reader sender, RxdTagData tag) {
        epcs.add(Util.ConvertByteArrayToHexString(tag.getEPC()));
    }

    @Test
    public void connectAndInventoryOverASerialLine() throws Exception {
        // socat links two raw pseudo-terminals and leaves symlinks ttyA and ttyB in a fresh temp
        // directory; echo=0 keeps an end from echoing frames back.
        File dir = Files.createTempDirectory("pty").toFile();
        File a = new File(dir, "ttyA"), b = new File(dir, "ttyB");
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b).start();
        try {
            // Waits at most 50 rounds of 100 ms, about 5 s, for socat to create both links; the
            // test goes on whether or not they appeared.
            for (int i = 0; i < 50 && !(a.exists() && b.exists()); i++) Thread.sleep(100);
            // One tag line: EPC 3000AABBCCDD, a TID, user 0000, a zeroed 8-byte reserved bank,
            // antenna 1, RSSI 76.
            new ReaderStandIn(Arrays.asList("3000AABBCCDD E2003412B802011526900003 0000 0000000000000000 1 76"))
                    .serial(b.getPath());
            Reader reader = new Reader("COM1", new Rs232Port(a.getPath() + ",115200"));
            assertTrue(reader.Connect().IsSucessed);
            assertEquals("SIM800", reader.getModelNumber());
            reader.OnInventoryReceived.addEvent(new Event(this, "onTag"));
            reader.Send(new MsgTagInventory());
            // Gives the inventory answer time to cross the pty pair and reach onTag before the
            // list is checked.
            Thread.sleep(300);
            assertEquals(Arrays.asList("3000AABBCCDD"), epcs);
            reader.Disconnect();
            assertFalse(reader.getIsConnected());
            assertFalse(reader.Send(new MsgRfidStatusQuery()));
        } finally {
            // Ends socat so the pty pair does not outlive the test, even when an assertion fails.
            socat.destroy();
        }
    }

    @Test
    public void connectToAMissingDeviceFails() {
        ConnectResponse response = new Reader("COM9", new Rs232Port("/dev/no-such-tty,115200")).Connect();
        assertFalse(response.IsSucessed);
        assertNotNull(response.ErrorInfo);
    }
}
