/*
 * Connect tests over TCP: success against ReaderStandIn, failure when nothing listens, and failure
 * when a peer accepts the connection but never answers.
 */
package rfid.uhfapi_y2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rfid.uhfapi_y2007.entities.ConnectResponse;
import rfid.uhfapi_y2007.entities.FrequencyArea;
import rfid.uhfapi_y2007.protocol.vrp.Reader;
import standin.ReaderStandIn;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @Test
    public void connectFillsTheReadersIdentityAndDisconnectClosesTheLink() throws Exception {
        ReaderStandIn standIn = new ReaderStandIn(Collections.emptyList());
        Reader reader = new Reader("R1", new TcpClientPort("127.0.0.1:" + standIn.start(0)));
        try {
            // After Connect the Reader holds the model, versions, band and tag-field flags that
            // ReaderStandIn reports.
            assertTrue(reader.Connect().IsSucessed);
            assertEquals("SIM800", reader.getModelNumber());
            assertEquals("H1.0", reader.getHardwareVersion());
            assertEquals("S2.0.7", reader.getSoftwareVersion());
            assertEquals(FrequencyArea.FCC, reader.UhfBand);
            assertTrue(reader.getIsEnableAntenna());
            assertTrue(reader.getIsEnableRSSI());
            assertTrue(standIn.connected);
            reader.Disconnect();
            // The server notices the close asynchronously, so this polls for up to 5 s.
            for (int i = 0; i < 50 && standIn.connected; i++) Thread.sleep(100);
            assertFalse(standIn.connected);
            assertFalse(reader.getIsConnected());
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void connectWithNothingListeningFails() throws Exception {
        int port = ConnectedReader.freePort();
        ConnectResponse response = new Reader("R1", new TcpClientPort("127.0.0.1:" + port)).Connect();
        assertFalse(response.IsSucessed);
        assertNotNull(response.ErrorInfo);
        // The response carries FF01, while the same failure raises FF19 on OnApiException (see
        // ApiErrorEventsTest).
        assertEquals("FF01", response.ErrorInfo.getErrCode());
    }

    @Test
    public void connectToAListenerThatNeverAnswersFails() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            // Accepting lets the TCP connect succeed, so the failure below comes only from the
            // missing reply; try-with-resources closes the socket, which also ends this accept if
            // it is still waiting.
            Thread accept = new Thread(() -> {
                try {
                    silent.accept();
                } catch (Exception ignored) {
                }
            });
            accept.start();
            ConnectResponse response = new Reader("R1", new TcpClientPort("127.0.0.1:" + silent.getLocalPort())).Connect();
            assertFalse(response.IsSucessed);
            // With no reply, Connect reports that the protocol message test failed.
            assertEquals("协议消息测试失败", response.ErrorInfo.getErrMsg());
        }
    }
}
