/*
 * Manual example run as a test. It connects to the reader named by the "reader" system property
 * and prints its identity. It then prints each tag reported during the 500 ms after one inventory
 * command and disconnects. A failed connect prints the error and returns, so the test passes
 * either way.
 */
package rfid.uhfapi_y2007;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rfid.uhfapi_y2007.core.Util;
import rfid.uhfapi_y2007.entities.ConnectResponse;
import rfid.uhfapi_y2007.entities.RxdTagData;
import rfid.uhfapi_y2007.protocol.vrp.MsgTagInventory;
import rfid.uhfapi_y2007.protocol.vrp.Reader;
import rfid.uhfapi_y2007.utils.Event;

/**
 * The README's example: mvn -q test -Dtest=ReaderExample -Dreader=127.0.0.1:7086
 * (-Dreader=/dev/ttyA,115200 reaches the reader over RS232).
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderExample {

    /**
     * Bound by name through Event(this, "onTag").
     */
    public void onTag(Reader reader, RxdTagData tag) {
        System.out.println("EPC " + Util.ConvertByteArrayToHexString(tag.getEPC())
                + " antenna " + tag.getAntenna() + " RSSI " + tag.getRSSI());
    }

    @Test
    public void run() throws Exception {
        String address = System.getProperty("reader", "127.0.0.1:7086");
        // A comma means the serial "device,baud" form; anything else is taken as "host:port" over
        // TCP.
        IPort port = address.contains(",") ? new Rs232Port(address) : new TcpClientPort(address);
        Reader reader = new Reader("Reader1", port);
        ConnectResponse response = reader.Connect();
        if (!response.IsSucessed) {
            System.out.println("connect failed: " + response.ErrorInfo);
            return;
        }
        System.out.println("model " + reader.getModelNumber() + ", hardware " + reader.getHardwareVersion()
                + ", software " + reader.getSoftwareVersion() + ", band " + reader.UhfBand);
        reader.OnInventoryReceived.addEvent(new Event(this, "onTag"));
        reader.Send(new MsgTagInventory());
        // Leaves time for inventory replies to arrive before disconnecting.
        Thread.sleep(500);
        reader.Disconnect();
        System.out.println("disconnected");
    }
}
