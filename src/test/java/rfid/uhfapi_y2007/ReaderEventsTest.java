/*
 * Event tests on a connected reader: active tag reports, exceptions from handlers, the keep-alive
 * watch, and raw versus parsed receive events. Every handler appends to the shared events list,
 * and await polls that list until it reaches a given size.
 */
package rfid.uhfapi_y2007;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rfid.uhfapi_y2007.core.ErrInfo;
import rfid.uhfapi_y2007.core.Message;
import rfid.uhfapi_y2007.entities.RxdActiveTag;
import rfid.uhfapi_y2007.protocol.vrp.MsgActiveTagInventory;
import rfid.uhfapi_y2007.protocol.vrp.MsgActiveTagInventoryStop;
import rfid.uhfapi_y2007.protocol.vrp.MsgKeepAliveConfig;
import rfid.uhfapi_y2007.protocol.vrp.MsgReaderVersionQuery;
import rfid.uhfapi_y2007.protocol.vrp.Reader;
import rfid.uhfapi_y2007.utils.Event;
import rfid.uhfapi_y2007.utils.EventHandler;

@RunWith(RobolectricTestRunner.class)
public class ReaderEventsTest extends ConnectedReader {
    /**
     * Holds mixed entries (tag lists, "reader:code" strings, raw byte chunks and parsed messages);
     * it is thread-safe because handlers run off the test thread.
     */
    final List<Object> events = new CopyOnWriteArrayList<>();

    public void onActive(Reader sender, List<RxdActiveTag> tags) {
        events.add(tags);
    }

    public void onBroken(String readerName, ErrInfo errInfo) {
        events.add(readerName + ":" + errInfo.getErrCode());
    }

    public void onBuffer(byte[] buff) {
        events.add(buff);
    }

    public void onMessage(Message msg) {
        events.add(msg);
    }

    private void failingHandler(String readerName, ErrInfo errInfo) {
        throw new IllegalStateException(readerName);
    }

    void await(int count) throws InterruptedException {
        // Polls for up to 5 s (50 × 100 ms) and returns early once count entries have arrived;
        // otherwise it just returns and leaves the failure to the assertions.
        for (int i = 0; i < 50 && events.size() < count; i++) Thread.sleep(100);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void activeTagsReachTheAppUntilStopped() throws Exception {
        reader.OnActiveTagInventoryReceived.addEvent(new Event(this, "onActive"));
        TimeZone zone = TimeZone.getDefault();
        // Shanghai is UTC+8, so a conversion through local time would put the tag's UTC about 8
        // hours off, far outside the 5 s window checked below.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); // the host's zone must not shift the tag's UTC
        try {
            reader.Send(new MsgActiveTagInventory(3, 100));
            await(1);
        } finally {
            TimeZone.setDefault(zone);
        }
        // The values come from the "active" line; RSSI 180 is held in a signed byte, so it
        // compares as (byte) 180, that is -76.
        RxdActiveTag tag = ((List<RxdActiveTag>) events.get(0)).get(0);
        assertEquals(4, tag.TagData.TagType);
        assertEquals(1, tag.TagData.TagID.Category);
        assertEquals(2, tag.TagData.TagID.SubCategory);
        assertArrayEquals(new byte[]{0, 0, 1}, tag.TagData.TagID.SerialNumber);
        assertTrue(tag.TagData.AlarmInfo.Alarm_LowPower && tag.TagData.AlarmInfo.Alarm_Shock);
        assertEquals(40, tag.TagData.AlarmInfo.Temperature);
        assertArrayEquals(hex("C0FFEE"), tag.TagData.UserData);
        assertEquals((byte) 180, tag.RSSI);
        assertTrue(Math.abs(tag.UTC.getTimeInMillis() - System.currentTimeMillis()) < 5000);

        // Waits 300 ms for reports already in flight, then checks that none arrive over the next
        // 1.3 s.
        reader.Send(new MsgActiveTagInventoryStop());
        Thread.sleep(300);
        int count = events.size();
        Thread.sleep(1300);
        assertEquals(count, events.size());
    }

    @Test
    public void aPrivateHandlersExceptionReachesTheCaller() throws Exception {
        // notifyX invokes the handler by reflection, even a private one, and the handler's
        // exception comes back wrapped in InvocationTargetException with the original as its
        // cause.
        EventHandler handler = new EventHandler();
        handler.addEvent(new Event(this, "failingHandler"));
        try {
            handler.notifyX("R1", null);
            fail();
        } catch (InvocationTargetException e) {
            assertEquals("R1", e.getCause().getMessage());
        }
    }

    @Test
    public void keepAliveWatchReportsTheBrokenNetwork() throws Exception {
        Event handler = new Event(this, "onBroken");
        // OnBrokenNetwork is static, so the handler is removed in finally.
        Reader.OnBrokenNetwork.addEvent(handler);
        try {
            // With keep-alive on at interval 1, 1.5 s on a live link raise no event. Stopping the
            // server must then raise FF02 and leave the reader disconnected within 2 s.
            assertTrue(reader.Send(new MsgKeepAliveConfig(true, 1)));
            Thread.sleep(1500);
            assertTrue(events.isEmpty());
            standIn.stop();
            await(1);
            assertEquals("R1:FF02", events.get(0));
            for (int i = 0; i < 20 && reader.getIsConnected(); i++) Thread.sleep(100);
            assertFalse(reader.getIsConnected());
        } finally {
            Reader.OnBrokenNetwork.removeEvent(handler);
        }
    }

    @Test
    public void rawBytesGoOutAndEveryBufferAndMessageComesBack() throws Exception {
        reader.OnBufferReceived.addEvent(new Event(this, "onBuffer"));
        reader.baseReaderMessageReceived.addEvent(new Event(this, "onMessage"));
        // The query goes out as raw bytes, yet the reply still comes back both as raw chunks on
        // OnBufferReceived and as a parsed message on baseReaderMessageReceived.
        assertTrue(reader.Send(new MsgReaderVersionQuery().getTransmitterData()));
        Thread.sleep(300);
        StringBuilder raw = new StringBuilder();
        MsgReaderVersionQuery answer = null;
        for (Object e : events) {
            // ISO-8859-1 maps each byte to one char, so the chunks can be joined and searched as
            // text however the frame was split.
            if (e instanceof byte[]) raw.append(new String((byte[]) e, "ISO-8859-1"));
            else answer = (MsgReaderVersionQuery) e;
        }
        assertEquals("SIM800", answer.getReceivedMessage().getModelNumber());
        // The frame starts with byte 0x55, and the three identity strings appear back to back in
        // its payload.
        assertTrue(raw.toString().startsWith("\u0055"));
        assertTrue(raw.toString().contains("SIM800H1.0S2.0.7"));
    }
}
