/*
 * Checks that SLog follows the log level. With the level at Debug, a connect writes TXD/RXD frames
 * as DEBUG lines. With SLog.LogLevel set to INFO those lines disappear, while a failed connect's
 * FATAL line remains.
 */
package rfid.uhfapi_y2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rfid.uhfapi_y2007.core.ConfigFile;
import rfid.uhfapi_y2007.protocol.vrp.Reader;
import rfid.uhfapi_y2007.utils.SLog;
import standin.ReaderStandIn;

@RunWith(RobolectricTestRunner.class)
public class LogLevelTest {

    /**
     * Makes one successful connect, which produces traffic, and one to a dead port, which produces
     * FF19. It then reads and deletes Debug.log, so each call sees only its own lines.
     */
    static String connectAndReadLog(File log) throws Exception {
        ReaderStandIn standIn = new ReaderStandIn(Collections.emptyList());
        Reader reader = new Reader("R1", new TcpClientPort("127.0.0.1:" + standIn.start(0)));
        assertTrue(reader.Connect().IsSucessed);
        reader.Disconnect();
        standIn.stop();
        int port = ConnectedReader.freePort();
        new Reader("R2", new TcpClientPort("127.0.0.1:" + port)).Connect();
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        log.delete();
        return text;
    }

    @Test
    public void slogTakesTheFilesLogLevel() throws Exception {
        File dir = ApiApplication.getContext().getFilesDir();
        assertEquals("INFO", new ConfigFile().getLogLevel());
        File cfg = new File(dir, "DeviceCfg.xml");
        String xml = new String(Files.readAllBytes(cfg.toPath()), "UTF-8");
        // ConfigFile reports the level upper-cased: "Debug" in the file reads back as "DEBUG".
        Files.write(cfg.toPath(), xml.replace("<LogLevel>INFO</LogLevel>", "<LogLevel>Debug</LogLevel>").getBytes("UTF-8"));
        assertEquals("DEBUG", new ConfigFile().getLogLevel());

        String log = connectAndReadLog(new File(dir, "Debug.log"));
        assertTrue(log.contains("[DEBUG] - TXD:"));
        assertTrue(log.contains("[DEBUG] - RXD:"));

        // Sets the static level directly; the file still says Debug.
        SLog.LogLevel = "INFO";
        log = connectAndReadLog(new File(dir, "Debug.log"));
        assertFalse(log.contains("[DEBUG]"));
        assertTrue(log.contains("[FATAL] - R2:FF19"));
    }
}
