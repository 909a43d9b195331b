/*
 * Drives each tag job (inventory, read, write, lock, kill and select) against the connected reader
 * and tags that ConnectedReader supplies. Each test checks the answer held by the sent message and
 * the tag events collected in received and through epcs(). The helpers build TagParameter areas
 * from hex strings: area gives a bank and its data, and writeUser selects a tag by EPC and writes
 * one user area. Failures are checked by the reader's one-byte codes: F8 when no tag matches, F5
 * for a locked bank, F9 for a wrong kill password.
 */
package rfid.uhfapi_y2007;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rfid.uhfapi_y2007.entities.Antennas;
import rfid.uhfapi_y2007.entities.InventoryTagParameter;
import rfid.uhfapi_y2007.entities.KillTagParameter;
import rfid.uhfapi_y2007.entities.LockBank;
import rfid.uhfapi_y2007.entities.LockTagParameter;
import rfid.uhfapi_y2007.entities.LockType;
import rfid.uhfapi_y2007.entities.MemoryBank;
import rfid.uhfapi_y2007.entities.ReadTagParameter;
import rfid.uhfapi_y2007.entities.RxdTagData;
import rfid.uhfapi_y2007.entities.TagParameter;
import rfid.uhfapi_y2007.entities.WriteTagParameter;
import rfid.uhfapi_y2007.protocol.vrp.MsgFilteringTimeConfig;
import rfid.uhfapi_y2007.protocol.vrp.MsgTagInventory;
import rfid.uhfapi_y2007.protocol.vrp.MsgTagKill;
import rfid.uhfapi_y2007.protocol.vrp.MsgTagLock;
import rfid.uhfapi_y2007.protocol.vrp.MsgTagRead;
import rfid.uhfapi_y2007.protocol.vrp.MsgTagSelect;
import rfid.uhfapi_y2007.protocol.vrp.MsgTagWrite;

@RunWith(RobolectricTestRunner.class)
public class TagJobsTest extends ConnectedReader {

    /**
     * Sets only the bank and the data; Ptr keeps its default.
     */
    static TagParameter area(MemoryBank bank, String data) {
        TagParameter p = new TagParameter();
        p.MemoryBank = bank;
        p.TagData = hex(data);
        return p;
    }

    MsgTagWrite writeUser(String epc, String data) {
        WriteTagParameter p = new WriteTagParameter();
        p.SelectTagParam = area(MemoryBank.EPCMemory, epc);
        p.WriteDataAry = new TagParameter[]{area(MemoryBank.UserMemory, data)};
        return new MsgTagWrite(p);
    }

    @Test
    public void inventoryHandsEachTagOn() throws Exception {
        assertTrue(reader.Send(new MsgTagInventory()));
        assertEquals(Arrays.asList(EPC1, EPC2), epcs());

        // Only antenna 2 is enabled for this inventory, so only EPC2's tag answers, reporting
        // antenna 2 and RSSI 98.
        reader.Send(new MsgTagInventory(new Antennas(Antennas.ANT2)));
        Thread.sleep(300);
        assertEquals(1, received.size());
        RxdTagData tag = received.get(0);
        assertArrayEquals(hex(EPC2), tag.getEPC());
        assertEquals(2, tag.getAntenna());
        assertEquals(98, tag.getRSSI());
        received.clear();

        reader.Send(new MsgTagInventory(new Antennas(Antennas.ANT1 | Antennas.ANT2)));
        // Result thrown away: the check after the filtered inventory expects EPC1 alone, so the
        // answers to this two-antenna inventory must be taken out first.
        epcs();
        InventoryTagParameter param = new InventoryTagParameter();
        param.TagFilteringTime = 7;
        param.SelectTagParam = area(MemoryBank.EPCMemory, EPC1);
        assertTrue(reader.Send(new MsgTagInventory(param)));
        assertEquals(Collections.singletonList(EPC1), epcs());
        MsgFilteringTimeConfig filtering = new MsgFilteringTimeConfig();
        assertTrue(reader.Send(filtering));
        // A MsgFilteringTimeConfig built with no value reads the setting back; getting 7 shows
        // that the inventory's TagFilteringTime reached the reader.
        assertEquals(7, filtering.getReceivedMessage().getTime());

        // Empty select data matches every tag, so both tags can answer the inventories that
        // follow.
        reader.Send(new MsgTagSelect(area(MemoryBank.EPCMemory, "")));
        // With the EPC filter on, the library drops EPCs it has already reported: the first
        // inventory gives 2, the repeat gives 0, and after epcFilterBuffClear both come back.
        reader.setEnableEpcFilter(true);
        reader.Send(new MsgTagInventory());
        assertEquals(2, epcs().size());
        reader.Send(new MsgTagInventory());
        assertEquals(0, epcs().size());
        reader.epcFilterBuffClear();
        reader.Send(new MsgTagInventory());
        assertEquals(2, epcs().size());
    }

    @Test
    public void readReturnsTheAskedBanks() throws Exception {
        ReadTagParameter param = new ReadTagParameter();
        param.IsReturnEPC = true;
        param.IsReturnTID = true;
        // UserPtr and UserLen count 16-bit words: pointer 1 and length 2 take bytes 2 to 5 of the
        // user bank, so 33445566 follows the 11223344 that a read from word 0 returns.
        param.UserPtr = 1;
        param.UserLen = 2;
        param.IsReturnReserved = true;
        MsgTagRead read = new MsgTagRead(param);
        assertTrue(reader.Send(read));
        // The message keeps only the first tag's answer; the second tag's answer arrives as an
        // event in received.
        RxdTagData first = read.getReceivedMessage().getTagData();
        assertArrayEquals(hex(EPC1), first.getEPC());
        assertArrayEquals(hex("E2003412B802011526900001"), first.getTID());
        assertArrayEquals(hex("33445566"), first.getUser());
        assertArrayEquals(hex("0000000000000000"), first.getReserved());
        Thread.sleep(300);
        assertEquals(1, received.size());
        // EPC2's reserved bank starts with the kill password 12345678 that
        // killNeedsTheKillPassword uses.
        assertArrayEquals(hex("1234567800000000"), received.get(0).getReserved());
        received.clear();

        // With IsLoop every answer goes to the events, so epcs() sees both tags.
        param.IsLoop = true;
        param.IsReturnTID = false;
        assertTrue(reader.Send(new MsgTagRead(param)));
        assertEquals(Arrays.asList(EPC1, EPC2), epcs());
    }

    @Test
    public void writeChangesTheSelectedTagOnly() throws Exception {
        assertTrue(reader.Send(writeUser(EPC2, "CAFE")));
        ReadTagParameter param = new ReadTagParameter();
        param.IsLoop = true;
        param.UserLen = 2;
        reader.Send(new MsgTagRead(param));
        Thread.sleep(300);
        // Only EPC2's first user word became CAFE; its later bytes A3A4 and EPC1's user bank are
        // unchanged.
        assertArrayEquals(hex("11223344"), received.get(0).getUser());
        assertArrayEquals(hex("CAFEA3A4"), received.get(1).getUser());

        // EPC 0102 selects no tag, so the write fails with F8.
        MsgTagWrite none = writeUser("0102", "CAFE");
        assertFalse(reader.Send(none));
        assertEquals("F8", none.getErrorInfo().getErrCode());
        assertEquals("未检测到标签或无回应", none.getErrorInfo().getErrMsg());
    }

    @Test
    public void lockedUserBankRefusesWritesUntilUnlocked() {
        LockTagParameter lock = new LockTagParameter();
        lock.SelectTagParam = area(MemoryBank.EPCMemory, EPC1);
        lock.LockType = LockType.Lock;
        lock.LockBank = LockBank.User;
        // Locking EPC1's User bank makes its user writes fail with F5, while EPC2, not selected by
        // the lock, still takes them.
        assertTrue(reader.Send(new MsgTagLock(lock)));
        MsgTagWrite write = writeUser(EPC1, "CAFE");
        assertFalse(reader.Send(write));
        assertEquals("F5", write.getErrorInfo().getErrCode());
        assertTrue(reader.Send(writeUser(EPC2, "CAFE")));

        // The same parameter with UnLock lifts the lock, so the write refused before now succeeds.
        lock.LockType = LockType.UnLock;
        assertTrue(reader.Send(new MsgTagLock(lock)));
        assertTrue(reader.Send(writeUser(EPC1, "CAFE")));
    }

    @Test
    public void killNeedsTheKillPassword() throws Exception {
        KillTagParameter kill = new KillTagParameter();
        kill.SelectTagParam = area(MemoryBank.EPCMemory, EPC2);
        // No KillPassword is set yet, so the reader refuses with F9.
        MsgTagKill wrong = new MsgTagKill(kill);
        assertFalse(reader.Send(wrong));
        assertEquals("F9", wrong.getErrorInfo().getErrCode());

        kill.KillPassword = hex("12345678");
        assertTrue(reader.Send(new MsgTagKill(kill)));
        // A killed tag no longer answers, leaving EPC1 alone.
        reader.Send(new MsgTagInventory());
        assertEquals(Collections.singletonList(EPC1), epcs());
    }

    @Test
    public void selectLimitsTheNextInventory() throws Exception {
        // The select set here limits the inventory sent after it to EPC2.
        assertTrue(reader.Send(new MsgTagSelect(area(MemoryBank.EPCMemory, EPC2))));
        reader.Send(new MsgTagInventory());
        assertEquals(Collections.singletonList(EPC2), epcs());
    }
}
