/*
 * Tests reader entries kept in DeviceCfg.xml under the app's files dir. Each step uses a new
 * ConfigFile, so a lookup only sees what earlier calls wrote to the file. The file already holds
 * an RS232 entry named "Reader1", which the duplicate-name test and the by-name test rely on.
 */
package rfid.uhfapi_y2007;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rfid.uhfapi_y2007.core.AbstractReader;
import rfid.uhfapi_y2007.core.ConfigFile;
import rfid.uhfapi_y2007.core.ConfigFileItem;
import rfid.uhfapi_y2007.core.ErrInfo;
import rfid.uhfapi_y2007.protocol.vrp.Reader;
import rfid.uhfapi_y2007.utils.Event;
import standin.ReaderStandIn;

@RunWith(RobolectricTestRunner.class)
public class ConfigFileTest {
    final List<String> errors = new CopyOnWriteArrayList<>();

    /**
     * ErrInfo.toString gives "code:message", the form the expected list below uses.
     */
    public void onApiError(String readerName, ErrInfo errInfo) {
        errors.add(errInfo.toString());
    }

    static byte[] deviceCfg() throws Exception {
        return Files.readAllBytes(new File(ApiApplication.getContext().getFilesDir(), "DeviceCfg.xml").toPath());
    }

    @Test
    public void readersAreAddedFoundModifiedAndRemoved() {
        // The arguments are reader name, port type, protocol, connection string and inventory
        // config, in the order the getters below read them back.
        ConfigFileItem gate = new ConfigFileItem("Gate", "TcpClient", "vrp", "127.0.0.1:7086", "1");
        gate.setAddressList(new byte[]{3});
        new ConfigFile().AddReaderItem(gate);
        ConfigFileItem found = new ConfigFile().FindReaderItem("Gate");
        assertArrayEquals(new byte[]{3}, found.getAddressList());
        assertEquals("Gate", found.getReaderName());
        assertEquals("TcpClient", found.getPortType());
        assertEquals("vrp", found.getProtocol());
        assertEquals("127.0.0.1:7086", found.getConnStr());
        assertEquals("1", found.getInventoryConfig());

        ConfigFileItem changed = new ConfigFileItem("Dock", "RS232", "vrp", "/dev/ttyS1,9600", "1,true,true");
        changed.setAddressList(new byte[]{1, 2});
        // Modify replaces the entry found by its old name and can rename it: afterwards "Gate" is
        // gone and "Dock" holds every new field, address list included.
        new ConfigFile().ModifyReaderItem("Gate", changed);
        ConfigFile file = new ConfigFile();
        assertNull(file.FindReaderItem("Gate"));
        found = file.FindReaderItem("Dock");
        assertEquals("RS232", found.getPortType());
        assertEquals("/dev/ttyS1,9600", found.getConnStr());
        assertEquals("1,true,true", found.getInventoryConfig());
        assertArrayEquals(new byte[]{1, 2}, found.getAddressList());

        file.RemoveReaderItem("Dock");
        assertNull(new ConfigFile().FindReaderItem("Dock"));
    }

    @Test
    public void duplicateOrMissingNamesChangeNothingAndRaiseApiErrors() throws Exception {
        Event handler = new Event(this, "onApiError");
        AbstractReader.OnApiException.addEvent(handler);
        try {
            ConfigFile file = new ConfigFile();
            byte[] before = deviceCfg();
            // "Reader1" is already in the file, so this raises FF15 (name already exists).
            // Modifying and removing an unknown name each raise FF16 (name not found).
            file.AddReaderItem(new ConfigFileItem("Reader1", "TcpClient", "vrp", "127.0.0.1:1", "1"));
            file.ModifyReaderItem("Nobody", new ConfigFileItem());
            file.RemoveReaderItem("Nobody");
            assertEquals(Arrays.asList("FF15:配置文件中已存在该读写器名称", "FF16:配置文件中不存在该读写器名称",
                    "FF16:配置文件中不存在该读写器名称"), errors);
            // The rejected calls leave the file byte-for-byte unchanged.
            assertArrayEquals(before, deviceCfg());
        } finally {
            AbstractReader.OnApiException.removeEvent(handler);
        }
    }

    @Test
    public void readerByNameTakesItsPortFromTheFile() throws Exception {
        // A reader built from a name alone takes its port type from that name's file entry.
        assertTrue(new Reader("Reader1").getCommPort() instanceof Rs232Port);
        ReaderStandIn standIn = new ReaderStandIn(Collections.emptyList());
        String address = "127.0.0.1:" + standIn.start(0);
        // The entry's connection string is the ReaderStandIn's address, so Reader("Gate") can only
        // reach it through what the file stores.
        new ConfigFile().AddReaderItem(new ConfigFileItem("Gate", "TcpClient", "vrp", address, "1"));
        Reader reader = new Reader("Gate");
        try {
            assertTrue(reader.Connect().IsSucessed);
            assertEquals("SIM800", reader.getModelNumber());
        } finally {
            reader.Disconnect();
            standIn.stop();
        }
    }
}
