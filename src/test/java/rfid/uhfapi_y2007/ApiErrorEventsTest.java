/*
 * Checks that a failed connect and a dropped link both raise AbstractReader.OnApiException and
 * reach Debug.log. Connecting to a port nothing listens on yields FF19, and stopping the
 * ReaderStandIn under a connected reader yields FF02; each event is recorded as "reader:code".
 */
package rfid.uhfapi_y2007;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rfid.uhfapi_y2007.core.AbstractReader;
import rfid.uhfapi_y2007.core.ErrInfo;
import rfid.uhfapi_y2007.protocol.vrp.Reader;
import rfid.uhfapi_y2007.utils.Event;
import standin.ReaderStandIn;

@RunWith(RobolectricTestRunner.class)
public class ApiErrorEventsTest {
    /**
     * Thread-safe because error events can be raised off the test thread, for instance when the
     * link drops.
     */
    final List<String> errors = new CopyOnWriteArrayList<>();

    public void onApiError(String readerName, ErrInfo errInfo) {
        errors.add(readerName + ":" + errInfo.getErrCode());
    }

    @Test
    public void unreachableReaderAndDroppedLinkRaiseOnApiExceptionAndAreLogged() throws Exception {
        // OnApiException is static, so the handler is removed in finally to keep it from
        // collecting other tests' errors.
        Event handler = new Event(this, "onApiError");
        AbstractReader.OnApiException.addEvent(handler);
        try {
            int port = ConnectedReader.freePort();
            new Reader("R9", new TcpClientPort("127.0.0.1:" + port)).Connect();
            assertTrue(errors.contains("R9:FF19"));

            ReaderStandIn standIn = new ReaderStandIn(Collections.emptyList());
            assertTrue(new Reader("R1", new TcpClientPort("127.0.0.1:" + standIn.start(0))).Connect().IsSucessed);
            standIn.stop();
            // FF02 arrives asynchronously after the server stops, so this polls for up to 5 s (50
            // × 100 ms).
            for (int i = 0; i < 50 && !errors.contains("R1:FF02"); i++) Thread.sleep(100);
            assertTrue(errors.contains("R1:FF02"));

            // Log lines take the form "[LEVEL] - reader:code"; FF19 is expected at FATAL and FF02
            // at WARN.
            String log = new String(Files.readAllBytes(
                    new File(ApiApplication.getContext().getFilesDir(), "Debug.log").toPath()), "UTF-8");
            assertTrue(log.contains("[FATAL] - R9:FF19"));
            assertTrue(log.contains("[WARN] - R1:FF02"));
        } finally {
            AbstractReader.OnApiException.removeEvent(handler);
        }
    }
}
