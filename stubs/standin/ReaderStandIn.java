/*
 * ReaderStandIn: a stand-in for the UHF RFID reader device (VRP protocol). It is not part of the library:
 * no reader is attached here, so this small program plays the device on 127.0.0.1 (TCP) so that every job of
 * the library runs end to end; given a device path instead of a port, it serves that serial line (one end of a
 * socat pty pair stands in for the cable). Its answers are computed from its input and from what the library
 * sent before.
 *
 * Run alone:  java stubs/standin/ReaderStandIn.java <port | serial device> [tag file]
 * The tests start it in-process: new ReaderStandIn(lines).start(0) returns the port it listens on.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ReaderStandIn {
    static final String MODEL = "SIM800", HARDWARE = "H1.0", SOFTWARE = "S2.0.7";
    static final int ANTENNA_COUNT = 4, MIN_POWER = 0, MAX_POWER = 33;
    /** the banks each LockBank touches: All, TID, EPC, User, access password, kill password */
    static final int[][] LOCK_BANKS = {{0, 1, 2, 3}, {2}, {1}, {3}, {0}, {0}};

    /** settings kept per message type: the bytes after the set/query flag */
    final Map<Integer, byte[]> settings = defaults();
    volatile boolean busy;
    /** the firmware that the online upgrade frames brought */
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    /** true while a link to the library is open */
    public volatile boolean connected;

    private ServerSocket server;
    private final List<Link> links = Collections.synchronizedList(new ArrayList<>());

    /** A tag of the input: banks are byte arrays addressed in words. */
    static class Tag {
        byte[][] banks = new byte[4][]; // reserved (kill + access password), EPC, TID, user
        int antenna, rssi;
        boolean killed;
        boolean[] locked = new boolean[4];
    }

    final List<Tag> tags = new ArrayList<>();
    /** active tags: type, tag ID (category, sub-category, serial number: 5 bytes), alarm (3), user data, RSSI */
    final List<String[]> activeTags = new ArrayList<>();
    /** the select filter that 0x0607 keeps */
    Select filter = new Select();

    /**
     * lines: one tag a line, "EPC TID USER RESERVED ANTENNA RSSI" (hex banks, RESERVED = kill and access
     * password, 8 bytes), or an active tag, "active TYPE TAGID ALARM USER RSSI"; blank lines and lines starting
     * with # are skipped.
     */
    public ReaderStandIn(List<String> lines) {
        for (String line : lines) {
            String[] p = line.trim().split("\\s+");
            if (p[0].isEmpty() || p[0].startsWith("#")) continue;
            if (p[0].equals("active")) {
                activeTags.add(p);
                continue;
            }
            Tag t = new Tag();
            t.banks = new byte[][]{hex(p[3]), hex(p[0]), hex(p[1]), hex(p[2])};
            t.antenna = Integer.parseInt(p[4]);
            t.rssi = Integer.parseInt(p[5]);
            tags.add(t);
        }
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    static Map<Integer, byte[]> defaults() {
        Map<Integer, byte[]> m = new HashMap<>();
        m.put(0x0216, new byte[]{0, 0, 0, 0, 0, 0, 0, 0x0F}); // antennas 1-4
        m.put(0x0223, new byte[]{0, 10});                      // filtering time
        m.put(0x0224, new byte[]{0, 100, 0, 0});               // read time, stop time
        m.put(0x0225, new byte[]{0});                          // RSSI threshold
        m.put(0x0226, new byte[]{1});                          // UHF band FCC
        m.put(0x0227, new byte[]{30, 30, 30, 30});             // power per antenna
        m.put(0x0228, new byte[]{0});                          // air protocol 6C
        m.put(0x0229, new byte[]{1, 0, 1, 2, 3});              // auto set, frequency table
        m.put(0x0230, new byte[]{0, 0});                       // idle time
        m.put(0x0231, new byte[8]);                            // UTC
        m.put(0x0240, new byte[]{4});                          // Q
        m.put(0x0245, new byte[]{1, 0});                       // session S1, flag A
        m.put(0x0249, new byte[]{0});                          // scan mode
        m.put(0x0319, new byte[]{0, 0, 10});                   // keep-alive off, 10 s
        m.put(0x0601, new byte[]{1, 1});                       // antenna and RSSI fields on
        m.put(0x0302, new byte[]{4});                          // RS232 115200
        return m;
    }

    /** Listens on 127.0.0.1:port (0: any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    serve(new Link(s.getInputStream(), s.getOutputStream(), s));
                } catch (IOException e) {
                    return;
                }
            }
        }, "standin-accept");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    /** Serves the library on a serial line: a device path, such as one end of a socat pty pair. */
    public void serial(String device) throws IOException {
        RandomAccessFile line = new RandomAccessFile(device, "rw");
        serve(new Link(new FileInputStream(line.getFD()), new FileOutputStream(line.getFD()), line));
    }

    public void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        synchronized (links) {
            for (Link l : links) l.close();
        }
    }

    private void serve(Link link) {
        links.add(link);
        Thread t = new Thread(() -> {
            connected = true;
            System.out.println("link opened");
            try {
                link.keepAlive();
                link.run();
            } catch (IOException ignored) {
            }
            link.close();
            links.remove(link);
            connected = false;
            System.out.println("link closed");
        }, "standin-link");
        t.setDaemon(true);
        t.start();
    }

    /** One open connection: reads frames and answers them. */
    class Link {
        final InputStream in;
        final OutputStream out;
        final AutoCloseable channel;
        final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "standin-timer");
            t.setDaemon(true);
            return t;
        });
        ScheduledFuture<?> keepAlive, active;

        Link(InputStream in, OutputStream out, AutoCloseable channel) {
            this.in = in;
            this.out = out;
            this.channel = channel;
        }

        void run() throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            boolean inFrame = false;
            int b;
            while ((b = in.read()) >= 0) {
                if (b == 0x55) {
                    frame.reset();
                    inFrame = true;
                    continue;
                }
                if (!inFrame) continue;
                if (b == 0x56) b = in.read() == 0x56 ? 0x55 : 0x56;
                frame.write(b);
                byte[] f = frame.toByteArray();
                if (f.length >= 3 && f.length == (((f[1] & 0xFF) << 8) | (f[2] & 0xFF)) + 5) {
                    inFrame = false;
                    handle(this, f);
                }
            }
        }

        synchronized void send(int type, int status, byte[] body) {
            byte[] raw = new byte[body.length + 8];
            int len = body.length + 3;
            raw[1] = (byte) (len >> 8);
            raw[2] = (byte) len;
            raw[3] = (byte) (type >> 8);
            raw[4] = (byte) type;
            raw[5] = (byte) status;
            System.arraycopy(body, 0, raw, 6, body.length);
            int crc = crc16(raw, raw.length - 2);
            raw[raw.length - 2] = (byte) (crc >> 8);
            raw[raw.length - 1] = (byte) crc;
            ByteArrayOutputStream escaped = new ByteArrayOutputStream();
            escaped.write(0x55);
            for (byte x : raw) {
                if (x == 0x55 || x == 0x56) {
                    escaped.write(0x56);
                    escaped.write(x == 0x55 ? 0x56 : 0x57);
                } else {
                    escaped.write(x);
                }
            }
            try {
                out.write(escaped.toByteArray());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void ok(int type, byte[] body) {
            send(type, 0x00, body);
        }

        void error(int type, int code) {
            send(type, 0x3F, new byte[]{(byte) code});
        }

        /** a keep-alive notification every interval seconds while the setting enables it */
        void keepAlive() {
            if (keepAlive != null) keepAlive.cancel(false);
            byte[] k = settings.get(0x0319);
            int seconds = ((k[1] & 0xFF) << 8) | (k[2] & 0xFF);
            if (k[0] != 0 && seconds > 0)
                keepAlive = timer.scheduleAtFixedRate(() -> ok(0x0317, new byte[0]), seconds, seconds, TimeUnit.SECONDS);
        }

        void close() {
            timer.shutdownNow();
            try {
                channel.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** CRC-16, polynomial 0x8005, initial value 0, over control..body */
    static int crc16(byte[] data, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            for (int mask = 0x80; mask != 0; mask >>= 1) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x8005 : crc << 1;
                if ((data[i] & mask) != 0) crc ^= 0x8005;
            }
        }
        return crc & 0xFFFF;
    }

    /** f: control, length (2), type (2), body, CRC (2), unescaped */
    void handle(Link link, byte[] f) {
        int type = ((f[3] & 0xFF) << 8) | (f[4] & 0xFF);
        byte[] body = new byte[f.length - 7];
        System.arraycopy(f, 5, body, 0, body.length);
        System.out.printf("request 0x%04X %d bytes%n", type, body.length);
        if (crc16(f, f.length - 2) != (((f[f.length - 2] & 0xFF) << 8) | (f[f.length - 1] & 0xFF))) {
            link.error(type, 0xF2);
            return;
        }
        try {
            answer(link, type, body);
        } catch (RuntimeException e) {
            link.error(type, 0xF3); // 数据帧格式、帧参数错误
        }
    }

    void answer(Link link, int type, byte[] body) {
        switch (type) {
            case 0x0214: // version
                link.ok(type, ascii(MODEL + HARDWARE + SOFTWARE));
                break;
            case 0x0218: // RFID status
                ByteArrayOutputStream s = new ByteArrayOutputStream();
                s.write(busy ? 1 : 0);
                s.write(settings.get(0x0228)[0]);
                s.write(settings.get(0x0226)[0]);
                s.writeBytes(settings.get(0x0216));
                s.writeBytes(settings.get(0x0227));
                link.ok(type, s.toByteArray());
                break;
            case 0x0232: // capability
                ByteArrayOutputStream c = new ByteArrayOutputStream();
                c.write(1);
                c.writeBytes(ascii(MODEL));
                c.write(ANTENNA_COUNT);
                c.write(MIN_POWER);
                c.write(MAX_POWER);
                link.ok(type, c.toByteArray());
                break;
            case 0x0211: // power on
            case 0x0212: // power off: a command without answer
                busy = type == 0x0211;
                if (busy) link.ok(type, new byte[0]);
                break;
            case 0x0252: // R2000 reset, then its reset information report
                link.ok(type, new byte[0]);
                link.ok(0x0254, new byte[0]);
                break;
            case 0x022A: // factory default
                settings.putAll(defaults());
                link.keepAlive();
                link.ok(type, new byte[0]);
                break;
            case 0x0209: // firmware upgrade preparation
                firmware.reset();
                link.ok(type, new byte[0]);
                break;
            case 0x0210: // firmware online upgrade: address (4), data
                firmware.write(body, 4, body.length - 4);
                link.ok(type, Arrays.copyOf(body, 4));
                break;
            case 0x0251: // CPU reset
                busy = false;
                link.ok(type, new byte[0]);
                break;
            case 0x1009: // active tag inventory: a notification of all active tags every second, until stopped
            case 0x100A: // stop: a command without answer
                if (link.active != null) link.active.cancel(false);
                if (type == 0x1009) link.active = link.timer.scheduleAtFixedRate(
                        () -> link.ok(0x1009, activeRecords()), 0, 1, TimeUnit.SECONDS);
                break;
            case 0x0602: // inventory: one frame per matching live tag
                List<Tag> hits = matching(new Select());
                if (hits.isEmpty()) link.error(type, 0xF8);
                for (Tag t : hits) {
                    ByteArrayOutputStream inv = new ByteArrayOutputStream();
                    field(inv, t.banks[1]);
                    antennaAndRssi(inv, t);
                    link.ok(type, inv.toByteArray());
                }
                break;
            case 0x0603: // read: loop, access password, EPC?, TID (ptr, words, 1), user ptr and words, reserved
                read(link, new Body(body));
                break;
            case 0x0604: // write
                write(link, new Body(body));
                break;
            case 0x0605: // lock: select, access password, lock type, lock bank
            case 0x0606: // kill: select, kill password
                Body r = new Body(body);
                hits = matching(r.select());
                byte[] password = r.bytes(4);
                boolean lock = type == 0x0605;
                int from = lock ? 4 : 0; // access password, or kill password
                int lockType = lock ? r.u8() : 0, lockBank = lock ? r.u8() : 0;
                if (hits.isEmpty()) {
                    link.error(type, 0xF8);
                    return;
                }
                for (Tag t : hits) {
                    if (!Arrays.equals(password, Arrays.copyOfRange(t.banks[0], from, from + 4))) {
                        link.error(type, 0xF9);
                        return;
                    }
                }
                for (Tag t : hits) {
                    if (!lock) t.killed = true;
                    else for (int bank : LOCK_BANKS[lockBank]) t.locked[bank] = lockType == 0 || lockType == 2;
                }
                link.ok(type, new byte[0]);
                break;
            case 0x0607: // select
                filter = new Body(body).select();
                link.ok(type, new byte[0]);
                break;
            default:
                if (settings.containsKey(type) && body.length > 0) {
                    if (body[0] == 0) {
                        byte[] value = new byte[body.length - 1];
                        System.arraycopy(body, 1, value, 0, value.length);
                        settings.put(type, value);
                        if (type == 0x0319) link.keepAlive();
                        link.ok(type, new byte[0]);
                    } else {
                        byte[] value = settings.get(type);
                        byte[] answer = new byte[value.length + 1];
                        answer[0] = 1;
                        System.arraycopy(value, 0, answer, 1, value.length);
                        link.ok(type, answer);
                    }
                } else {
                    link.error(type, 0xF0); // 指令字错误
                }
        }
    }

    void read(Link link, Body r) {
        r.bytes(1 + 4);
        boolean epc = r.u8() != 0;
        byte[] tid = r.bytes(3);
        int userPtr = r.varint(), userLen = r.u8(), resvPtr = r.u8(), resvLen = r.u8();
        List<Tag> hits = matching(new Select());
        if (hits.isEmpty()) link.error(0x0603, 0xF8);
        for (Tag t : hits) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            field(out, epc ? t.banks[1] : new byte[0]);
            field(out, words(t.banks[2], tid[0], tid[1]));
            field(out, words(t.banks[3], userPtr, userLen));
            field(out, words(t.banks[0], resvPtr, resvLen));
            antennaAndRssi(out, t);
            link.ok(0x0603, out.toByteArray());
        }
    }

    /** write: loop, access password, select, then EPC, user and reserved areas: pointer, words, data */
    void write(Link link, Body r) {
        r.bytes(1 + 4);
        List<Tag> hits = matching(r.select());
        int[] banks = {1, 3, 0}, ptr = new int[3];
        byte[][] data = new byte[3][];
        for (int i = 0; i < 3; i++) {
            ptr[i] = r.varint();
            data[i] = r.bytes(r.u8() * 2);
        }
        if (hits.isEmpty()) {
            link.error(0x0604, 0xF8);
            return;
        }
        for (Tag t : hits)
            for (int i = 0; i < 3; i++)
                if (data[i].length > 0 && t.locked[banks[i]]) {
                    link.error(0x0604, 0xF5);
                    return;
                }
        for (Tag t : hits)
            for (int i = 0; i < 3; i++) {
                if (data[i].length == 0) continue;
                byte[] bank = t.banks[banks[i]];
                if (bank.length < ptr[i] * 2 + data[i].length) bank = Arrays.copyOf(bank, ptr[i] * 2 + data[i].length);
                System.arraycopy(data[i], 0, bank, ptr[i] * 2, data[i].length);
                t.banks[banks[i]] = bank;
            }
        link.ok(0x0604, new byte[0]);
    }

    /** tag count, record length, records: type, ID, alarm, user length, user (12), password (4), RSSI, UTC (8) */
    byte[] activeRecords() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(activeTags.size());
        out.write(35);
        long now = System.currentTimeMillis();
        for (String[] p : activeTags) {
            out.write(Integer.parseInt(p[1], 16));
            out.writeBytes(hex(p[2]));
            out.writeBytes(hex(p[3]));
            byte[] user = hex(p[4]);
            out.write(user.length);
            out.writeBytes(Arrays.copyOf(user, 12));
            out.writeBytes(new byte[4]);
            out.write(Integer.parseInt(p[5]));
            out.writeBytes(ByteBuffer.allocate(8).putInt((int) (now / 1000)).putInt((int) (now % 1000 * 1000)).array());
        }
        return out.toByteArray();
    }

    /** live tags seen by an enabled antenna that match the kept filter and the command's own select */
    List<Tag> matching(Select select) {
        List<Tag> hits = new ArrayList<>();
        byte[] antennas = settings.get(0x0216);
        for (Tag t : tags) {
            int a = t.antenna - 1;
            if (!t.killed && a >= 0 && a < 64 && (antennas[7 - a / 8] & (1 << (a % 8))) != 0
                    && filter.matches(t) && select.matches(t)) hits.add(t);
        }
        return hits;
    }

    /** a select: bank, pointer in words, data; no data matches every tag */
    static class Select {
        int bank, ptr;
        byte[] data = new byte[0];

        boolean matches(Tag t) {
            byte[] b = t.banks[bank];
            return data.length == 0 || (ptr * 2 + data.length <= b.length
                    && Arrays.equals(data, Arrays.copyOfRange(b, ptr * 2, ptr * 2 + data.length)));
        }
    }

    /** a request body, read in the order the Msg* classes write it */
    static class Body {
        final byte[] b;
        int pos;

        Body(byte[] b) {
            this.b = b;
        }

        int u8() {
            return b[pos++] & 0xFF;
        }

        /** 7 bits a byte, high bit set on all but the last */
        int varint() {
            int v = 0, x;
            do {
                x = u8();
                v = (v << 7) | (x & 0x7F);
            } while ((x & 0x80) != 0);
            return v;
        }

        byte[] bytes(int n) {
            pos += n;
            return Arrays.copyOfRange(b, pos - n, pos);
        }

        /** bank, pointer, bit length, data */
        Select select() {
            Select s = new Select();
            s.bank = u8();
            s.ptr = varint();
            s.data = bytes(u8() / 8);
            return s;
        }
    }

    static byte[] words(byte[] bank, int ptr, int len) {
        return Arrays.copyOfRange(bank, Math.min(ptr * 2, bank.length), Math.min((ptr + len) * 2, bank.length));
    }

    static void field(ByteArrayOutputStream out, byte[] data) {
        out.write(data.length);
        out.writeBytes(data);
    }

    /** the antenna and RSSI fields, as the 6C tag field setting asks */
    void antennaAndRssi(ByteArrayOutputStream out, Tag t) {
        byte[] fields = settings.get(0x0601);
        if (fields[0] != 0) out.write(t.antenna);
        if (fields[1] != 0) out.write(t.rssi);
    }

    static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    public static void main(String[] args) throws Exception {
        List<String> lines = args.length > 1 ? Files.readAllLines(Paths.get(args[1])) : new ArrayList<>();
        ReaderStandIn reader = new ReaderStandIn(lines);
        if (args[0].matches("\\d+")) {
            System.out.println("reader stand-in listening on 127.0.0.1:" + reader.start(Integer.parseInt(args[0])));
        } else {
            reader.serial(args[0]);
            System.out.println("reader stand-in on the serial line " + args[0]);
        }
        Thread.currentThread().join();
    }
}
