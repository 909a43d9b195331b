/*
 * Base for tests that need a live connection. Before each test a ReaderStandIn is started on a
 * free port with two passive tags and one active tag, and a Reader "R1" is connected to it over
 * TCP; after each test both are shut down. Tags reported through OnInventoryReceived collect in
 * received, which epcs drains.
 */
package rfid.uhfapi_y2007;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;

import rfid.uhfapi_y2007.core.Util;
import rfid.uhfapi_y2007.entities.RxdTagData;
import rfid.uhfapi_y2007.protocol.vrp.Reader;
import rfid.uhfapi_y2007.utils.Event;
import standin.ReaderStandIn;

/** Test helper: a Reader connected to the stand-in over TCP, and the tags its OnInventoryReceived hands on. */
public abstract class ConnectedReader {
    protected static final String EPC1 = "E20000170000000000000001", EPC2 = "E20000170000000000000002";
    protected ReaderStandIn standIn;
    protected Reader reader;
    protected final List<RxdTagData> received = new CopyOnWriteArrayList<>();

    @Before
    public void connect() throws Exception {
        // Each line is one tag record; the line starting with "active" is the one ReaderEventsTest
        // reads back as an active tag.
        standIn = new ReaderStandIn(Arrays.asList(
                EPC1 + " E2003412B802011526900001 1122334455667788 0000000000000000 1 120",
                EPC2 + " E2003412B802011526900002 A1A2A3A4A5A6A7A8 1234567800000000 2 98",
                "active 04 0102000001 000A05 C0FFEE 180"));
        // start(0) lets the server pick a free port and returns it.
        reader = new Reader("R1", new TcpClientPort("127.0.0.1:" + standIn.start(0)));
        assertTrue(reader.Connect().IsSucessed);
        // The handler is bound by method name, so renaming onTag breaks it.
        reader.OnInventoryReceived.addEvent(new Event(this, "onTag"));
    }

    @After
    public void disconnect() {
        reader.Disconnect();
        standIn.stop();
    }

    public void onTag(Reader sender, RxdTagData tag) {
        received.add(tag);
    }

    /** the EPCs received within the time the stand-in takes to answer */
    protected List<String> epcs() throws InterruptedException {
        // A fixed wait for replies, then a snapshot; clearing means the next call sees only new
        // tags.
        Thread.sleep(300);
        String[] epcs = new String[received.size()];
        for (int i = 0; i < epcs.length; i++) epcs[i] = Util.ConvertByteArrayToHexString(received.get(i).getEPC());
        received.clear();
        return Arrays.asList(epcs);
    }

    /** a loopback port that nothing listens on */
    static int freePort() throws IOException {
        // Binding to port 0 takes a free port, and closing the socket leaves that port with no
        // listener, which the failure tests need.
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    protected static byte[] hex(String s) {
        // Two hex digits make one byte: "C0FFEE" gives {(byte)0xC0, (byte)0xFF, (byte)0xEE}. An
        // odd final digit is ignored.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
