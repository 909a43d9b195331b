/*
 * Round-trip tests of reader commands against ReaderStandIn. Each vrp config message is sent once
 * with values to set and once with no arguments as a query, and the query's getReceivedMessage is
 * compared with what was set. Some settings also update fields on the Reader itself. Other tests
 * cover status and capability queries, power on/off and resets, firmware frames, and refused or
 * unconnected sends.
 */
package rfid.uhfapi_y2007;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rfid.uhfapi_y2007.core.Command;
import rfid.uhfapi_y2007.core.Message;
import rfid.uhfapi_y2007.entities.AirProtocol;
import rfid.uhfapi_y2007.entities.AntennaPowerStatus;
import rfid.uhfapi_y2007.entities.AntennaStatus;
import rfid.uhfapi_y2007.entities.Flag;
import rfid.uhfapi_y2007.entities.FrequencyArea;
import rfid.uhfapi_y2007.entities.FrequencyTable;
import rfid.uhfapi_y2007.entities.RfidStatus;
import rfid.uhfapi_y2007.entities.ScanMode;
import rfid.uhfapi_y2007.entities.Session;
import rfid.uhfapi_y2007.entities.SessionInfo;
import rfid.uhfapi_y2007.protocol.vrp.*;
import rfid.uhfapi_y2007.utils.Event;

@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsTest extends ConnectedReader {
    final List<Message> messages = new CopyOnWriteArrayList<>();

    public void onMessage(Message msg) {
        messages.add(msg);
    }

    <T extends Command> T send(T msg) {
        assertTrue(reader.Send(msg));
        return msg;
    }

    /**
     * Only the number and the enable flag are set; every other field keeps the AntennaStatus
     * default.
     */
    static AntennaStatus antenna(int no) {
        AntennaStatus a = new AntennaStatus();
        a.AntennaNO = (byte) no;
        a.IsEnable = true;
        return a;
    }

    @Test
    public void everySettingReadsBackAsSet() {
        send(new MsgPowerConfig(new byte[]{20, 21, 22}));
        // Powers are listed per antenna: the third value set, 22, reads back at index 2.
        assertEquals(22, send(new MsgPowerConfig()).getReceivedMessage().getPowers()[2].PowerValue);
        send(new MsgAntennaConfig(new AntennaStatus[]{antenna(3), antenna(10)}));
        AntennaStatus[] antennas = send(new MsgAntennaConfig()).getReceivedMessage().getAntennaStatusAry();
        // Antenna number n sits at index n-1, so antennas 3 and 10 are at 2 and 9. Antenna 1 was
        // left out of the set list and reads back disabled.
        assertTrue(antennas[2].IsEnable && antennas[9].IsEnable && !antennas[0].IsEnable);
        FrequencyTable table = new FrequencyTable();
        table.FreqTable = new byte[]{5, 6, 7};
        send(new MsgFrequencyConfig(table));
        FrequencyTable freq = send(new MsgFrequencyConfig()).getReceivedMessage().getFreqInfo();
        // An explicit table reads back as not auto-set, with the same channels.
        assertFalse(freq.IsAutoSet);
        assertArrayEquals(table.FreqTable, freq.FreqTable);
        send(new MsgUhfBandConfig(FrequencyArea.EU));
        // Setting the band also updates reader.UhfBand.
        assertEquals(FrequencyArea.EU, reader.UhfBand);
        assertEquals(FrequencyArea.EU, send(new MsgUhfBandConfig()).getReceivedMessage().getUhfBand());
        send(new MsgAirProtocolConfig(AirProtocol.ISO18000_6B));
        assertEquals(AirProtocol.ISO18000_6B, send(new MsgAirProtocolConfig()).getReceivedMessage().getProtocol());
        send(new MsgFilteringTimeConfig(300));
        assertEquals(300, send(new MsgFilteringTimeConfig()).getReceivedMessage().getTime());
        send(new MsgIdleTimeConfig(500));
        assertEquals(500, send(new MsgIdleTimeConfig()).getReceivedMessage().getTime());
        send(new MsgIntervalTimeConfig(200, 50));
        MsgIntervalTimeConfig.ReceivedInfo interval = send(new MsgIntervalTimeConfig()).getReceivedMessage();
        assertEquals(200, interval.getReadTime());
        assertEquals(50, interval.getStopTime());
        send(new MsgRssiThresholdConfig(180));
        assertEquals(180, send(new MsgRssiThresholdConfig()).getReceivedMessage().getRSSI());
        send(new MsgQValueConfig((byte) 7));
        assertEquals(7, send(new MsgQValueConfig()).getReceivedMessage().getQ());
        SessionInfo session = new SessionInfo();
        session.Session = Session.S2;
        session.Flag = Flag.Flag_B;
        send(new MsgSessionConfig(session));
        SessionInfo read = send(new MsgSessionConfig()).getReceivedMessage().getSessionParam();
        assertEquals(Session.S2, read.Session);
        assertEquals(Flag.Flag_B, read.Flag);
        send(new MsgScanModeConfig(ScanMode.DenseMode));
        assertEquals(ScanMode.DenseMode, send(new MsgScanModeConfig()).getReceivedMessage().getReaderScanMode());
        // A clock that was never set reads back as 0 ms.
        assertEquals(0, send(new MsgUtcConfig()).getReceivedMessage().getUTC().getTimeInMillis()); // 0 s: 1970-01-01 UTC
        GregorianCalendar utc = new GregorianCalendar(2026, 11, 10, 8, 30, 15);
        // The extra 250 ms checks that the sub-second part survives the round trip.
        utc.add(GregorianCalendar.MILLISECOND, 250);
        send(new MsgUtcConfig(utc));
        MsgUtcConfig clock = send(new MsgUtcConfig());
        assertEquals(utc.getTimeInMillis(), clock.getReceivedMessage().getUTC().getTimeInMillis());
        byte[] frame = clock.getReceivedData(); // seconds since 1970-01-01 UTC, microseconds, CRC
        // The seconds take 4 bytes, the microseconds 4 and the CRC 2, so the seconds start 10
        // bytes from the end; dividing by 1000 drops the 250 ms.
        assertEquals(utc.getTimeInMillis() / 1000, ByteBuffer.wrap(frame, frame.length - 10, 4).getInt());
        send(new Msg6CTagFieldConfig(false, true));
        // This command also updates the Reader's own flags.
        assertFalse(reader.getIsEnableAntenna());
        assertTrue(reader.getIsEnableRSSI());
        assertFalse(send(new Msg6CTagFieldConfig()).getReceivedMessage().getIsEnableAntenna());
        send(new MsgKeepAliveConfig(true, 30));
        MsgKeepAliveConfig.ReceivedInfo keepAlive = send(new MsgKeepAliveConfig()).getReceivedMessage();
        assertTrue(keepAlive.getIsEnable());
        assertEquals(30, keepAlive.getInterval());
        send(new MsgRs232BaudRateConfig(BaudRate.R57600));
        assertEquals(BaudRate.R57600, send(new MsgRs232BaudRateConfig()).getReceivedMessage().getRS232BaudRate());
    }

    @Test
    public void queriesAnswerTheReadersOwnValues() {
        // Four powers for the four antennas that the capability query below reports.
        send(new MsgPowerConfig(new byte[]{10, 11, 12, 13}));
        MsgRfidStatusQuery.ReceivedInfo status = send(new MsgRfidStatusQuery()).getReceivedMessage();
        assertEquals(RfidStatus.Idle, status.getStatus());
        assertEquals(AirProtocol.ISO18000_6C, status.getProtocol());
        assertEquals(FrequencyArea.FCC, status.getUhfBand());
        AntennaPowerStatus[] antennas = status.getAntennas();
        // Index 3 is antenna 4, the last one; index 4 lies past the reported antenna count and
        // reads back disabled.
        assertTrue(antennas[3].IsEnable);
        assertFalse(antennas[4].IsEnable);
        // Antenna 2 reports the second power set, 11.
        assertEquals(11, antennas[1].PowerValue);
        MsgReaderVersionQuery.ReceivedInfo version = send(new MsgReaderVersionQuery()).getReceivedMessage();
        assertEquals("SIM800", version.getModelNumber());
        assertEquals("H1.0", version.getHardwareVersion());
        assertEquals("S2.0.7", version.getSoftwareVersion());
        MsgReaderCapabilityQuery.ReceivedInfo capability = send(new MsgReaderCapabilityQuery()).getReceivedMessage();
        assertEquals("SIM800", capability.getModelNumber());
        assertEquals(4, capability.getAntennaCount());
        assertEquals(0, capability.getMinPowerValue());
        assertEquals(33, capability.getMaxPowerValue());
    }

    @Test
    public void controlCommandsChangeTheReadersState() throws Exception {
        send(new MsgPowerOn(new AntennaStatus[]{antenna(1)}));
        // Powering on an antenna makes the RF status Busy until MsgPowerOff; the 200 ms wait lets
        // it return to Idle.
        assertEquals(RfidStatus.Busy, send(new MsgRfidStatusQuery()).getReceivedMessage().getStatus());
        send(new MsgPowerOff());
        Thread.sleep(200);
        assertEquals(RfidStatus.Idle, send(new MsgRfidStatusQuery()).getReceivedMessage().getStatus());
        send(new MsgReaderCpuReset());

        // The handler is registered after the CPU reset, so the first message collected is the
        // report that MsgR2000Reset triggers, arriving unasked on baseReaderMessageReceived.
        reader.baseReaderMessageReceived.addEvent(new Event(this, "onMessage"));
        send(new MsgR2000Reset());
        Thread.sleep(300);
        assertTrue(messages.get(0) instanceof MsgR2000ResetInformationReport);

        send(new MsgRssiThresholdConfig(99));
        send(new MsgResetToFactoryDefault());
        // Factory default takes the RSSI threshold from 99 back to 0.
        assertEquals(0, send(new MsgRssiThresholdConfig()).getReceivedMessage().getRSSI());
    }

    @Test
    public void firmwareFramesReachTheReader() {
        send(new MsgFirmwareUpgradePreparation());
        // The reply echoes each frame's address. The second frame starts at 0x1000 + 4 = 0x1004,
        // right after the first frame's 4 bytes. The payload includes 0x55, the byte frames start
        // with, and it still arrives unchanged.
        assertEquals(0x1000, send(new MsgFirmwareOnlineUpgrade(0x1000, new byte[]{1, 2, 0x55, 0x56}))
                .getReceivedMessage().getFrameAddress());
        assertEquals(0x1004, send(new MsgFirmwareOnlineUpgrade(0x1004, new byte[]{7}))
                .getReceivedMessage().getFrameAddress());
        // ReaderStandIn joins every frame's data in the order received.
        assertArrayEquals(new byte[]{1, 2, 0x55, 0x56, 7}, standIn.firmware.toByteArray());
    }

    @Test
    public void refusedCommandOrNoConnectionFailsTheSend() {
        MsgAntennaNumberConfig unknown = new MsgAntennaNumberConfig();
        // ReaderStandIn refuses this command with F0 (command word error), so Send returns false
        // and the error is stored on the message.
        assertFalse(reader.Send(unknown));
        assertEquals("F0", unknown.getErrorInfo().getErrCode());
        assertEquals("指令字错误", unknown.getErrorInfo().getErrMsg());
        // A reader that never connected also fails Send.
        assertFalse(new Reader("R2", new TcpClientPort("127.0.0.1:7086")).Send(new MsgRfidStatusQuery()));
    }
}
