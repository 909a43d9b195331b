/*
 * Turns a raw byte stream from the reader into checked protocol frames, and frames into message
 * objects. splitFrames joins each new chunk to the bytes held in pendingBytes and cuts the stream
 * at every 0x55 header byte. It passes each piece to parseFrame, which unescapes it, drops the
 * header, compares the declared length and checks the CRC. Pieces that yield no frame are logged
 * and dropped, except a short or cut-off tail, which is kept for the next call.
 * ParseMessageNotification reads the message code from a frame and builds the matching message
 * class by reflection.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import java.util.ArrayList;
import java.util.List;

import rfid.uhfapi_y2007.core.FrameProcessor;
import rfid.uhfapi_y2007.core.Message;
import rfid.uhfapi_y2007.core.Util;
import rfid.uhfapi_y2007.utils.SLog;

public class Decode implements FrameProcessor {

    /**
     * Bytes not yet turned into a frame, carried from one splitFrames call to the next; null when
     * nothing is waiting, so one instance serves one stream.
     */
    private byte[] pendingBytes;

    public Decode() {
    }


    @Override
    public Message ParseMessageNotification(byte[] buff) {

        Message message = null;

        // An unknown code, or any reflection failure, leaves message null; failures only print a
        // stack trace.
        int MsgCode = getMessageCode(buff);

        if (MessageTypes.typeToName.containsKey(MsgCode)) {
            Class myClass = null;


            try {
                // The class name is this package plus the name mapped to the code, and it must
                // have a public no-argument constructor.
                myClass = Class.forName("rfid.uhfapi_y2007.protocol.vrp." + MessageTypes.typeToName.get(MsgCode));
                message = (Message) myClass.newInstance();
                message.setReceivedData(buff);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return message;
    }

    @Override
    public List<byte[]> splitFrames(byte[] data) {

        List<byte[]> frames = new ArrayList<>();

        if (data == null || data.length == 0) {
            return frames;
        }

        if (pendingBytes == null) {
            pendingBytes = data;

        } else {
            byte[] tmp = new byte[data.length + pendingBytes.length];
            System.arraycopy(pendingBytes, 0, tmp, 0, pendingBytes.length);
            System.arraycopy(data, 0, tmp, pendingBytes.length, data.length);
            pendingBytes = tmp;
        }

        // parseFrame rejects anything under 8 bytes, so a short buffer stays pending until more
        // data arrives.
        if (pendingBytes.length < 8) {
            return frames;
        }

        byte[] buff = pendingBytes;

        // Cleared here; only the tail handling below sets it again, so any byte not saved there is
        // gone.
        pendingBytes = null;

        int start = -1;

        for (int i = 0; i < buff.length; i++) {

            if (buff[i] == 0x55) {

                if (start == -1) {

                    // 首个帧头之前的数据将丢失
                    if (i > 0) {
                        byte[] tmp = new byte[i];
                        System.arraycopy(buff, 0, tmp, 0, tmp.length);

                        SLog.Info("丢失的数据1：" + Util.ConvertByteArrayToHexString(tmp));

                    }

                    start = i;

                } else {

                    // Each later 0x55 closes the previous segment: the bytes from start up to, not
                    // including, this header. Headers at 0 and 12 give a 12-byte segment.
                    int frameLen = i - start;
                    byte[] frame = new byte[frameLen];

                    System.arraycopy(buff, start, frame, 0, frame.length);

                    DecodeResult result = this.parseFrame(frame);

                    if (result.frame != null) {
                        frames.add(result.frame);

                        if (result.remainder != null) {
                            SLog.Info("丢失的数据4：" + Util.ConvertByteArrayToHexString(result.remainder));
                        }

                    } else {

                        // A middle segment that yields no frame is never kept pending, because
                        // another header already follows it.
                        byte[] Lost = new byte[frameLen];
                        System.arraycopy(buff, start, Lost, 0, Lost.length);

                        SLog.Info("丢失的数据2：" + Util.ConvertByteArrayToHexString(Lost));
                    }
                    start = i;
                }
            }
        }

        // With no header anywhere in the buffer, all of it is logged and discarded.
        if (start == -1) {
            SLog.Info("丢失的数据3：" + Util.ConvertByteArrayToHexString(buff));

            pendingBytes = null;

        } else {
            // The last segment is parsed once it has 8 or more bytes. If it yields no frame, the
            // remainder parseFrame returned becomes pending: the whole segment when it is short or
            // ends in an escape byte, or null when the CRC failed.
            if (buff.length - start > 7) {

                byte[] frame = new byte[buff.length - start];

                System.arraycopy(buff, start, frame, 0, frame.length);

                DecodeResult result = this.parseFrame(frame);

                if (result.frame != null) {
                    frames.add(result.frame);

                    // 多余的数据将丢失
                    if (result.remainder != null) {

                        SLog.Info("丢失的数据5：" + Util.ConvertByteArrayToHexString(result.remainder));

                    }
                    pendingBytes = null;

                } else {
                    pendingBytes = result.remainder;
                }

            } else {
                //Start到结尾点时
                pendingBytes = new byte[buff.length - start];
                // Seven or fewer bytes after the last header are kept unchanged and joined to the
                // next chunk.
                System.arraycopy(buff, start, pendingBytes, 0, pendingBytes.length);
            }

        }


        return frames;

    }


    /**
     * The result's frame is the unescaped bytes without the 0x55 header. Its remainder holds bytes
     * to log or retry. Both stay null when the input is under 8 bytes or a CRC check fails.
     */
    DecodeResult parseFrame(byte[] frame) {

        DecodeResult result = new DecodeResult();

        if (frame == null || frame.length < 8) {
            return result;
        }

        // 因转义字符丢失数据
        if (frame[frame.length - 1] == (byte) 0x56 && frame[frame.length - 2] != 0x56) { // 结尾转义字符
            // The raw segment comes back untouched so a trailing segment can wait for the byte
            // that ends the escape.
            result.remainder = frame;
            return result;
        }

        byte[] realFrame = FrameUtil.unescapeFrame(frame);

        byte[] noHeader = new byte[realFrame.length - 1];
        System.arraycopy(realFrame, 1, noHeader, 0, noHeader.length);


        boolean fastMode = FrameUtil.isRs485Frame(noHeader);

        // The length field is bytes 1–2, or 2–3 in RS485 mode, and the total adds 5 or 6 bytes.
        // Normal mode with bytes 1–2 = 0x00 0x03 gives 8.
        int packetLength = 0;

        if (fastMode) {
            packetLength = (noHeader[2] & 0xFF) << 8;
            packetLength = packetLength + (noHeader[3] & 0xFF);
            packetLength = packetLength + 6;
        } else {
            packetLength = (noHeader[1] & 0xFF) << 8;
            packetLength = packetLength + (noHeader[2] & 0xFF);
            packetLength = packetLength + 5;
        }

        if (noHeader.length == packetLength) {

            if (CrcUtil.hasValidCrc(noHeader)) {
                result.frame = noHeader;
            }
        } else if (noHeader.length > packetLength) {

            // 有多余数据
            byte[] tmp = new byte[packetLength];
            // Only the first packetLength bytes are CRC-checked; the leftover is re-escaped and
            // loses its first byte before being returned as remainder.
            System.arraycopy(noHeader, 0, tmp, 0, tmp.length);

            if (CrcUtil.hasValidCrc(tmp)) {

                byte[] leftRaw = new byte[noHeader.length - packetLength];
                System.arraycopy(noHeader, packetLength, leftRaw, 0, leftRaw.length);

                byte[] left = FrameUtil.escapeFrame(leftRaw);
                byte[] leftNoHeader = new byte[left.length - 1];
                System.arraycopy(left, 1, leftNoHeader, 0, leftNoHeader.length);

                result.frame = tmp;
                result.remainder = leftNoHeader;
            }
        } else {
            // Shorter than declared: the raw segment is returned so splitFrames can keep it when
            // it is the last one.
            result.remainder = frame;
        }

        return result;
    }

    public int getMessageCode(byte[] buff) {

        // The code is big-endian and follows the length field of a header-less frame: bytes 4–5 in
        // RS485 mode, 3–4 otherwise. Buffers under 7 bytes give 0.
        int MsgCode = 0;

        if (buff.length >= 7) {

            boolean fastMode = FrameUtil.isRs485Frame(buff);

            if (fastMode) {
                MsgCode = (buff[4] & 0xFF) << 8;
                MsgCode = MsgCode + (buff[5] & 0xFF);
            } else {
                MsgCode = (buff[3] & 0xFF) << 8;
                MsgCode = MsgCode + (buff[4] & 0xFF);
            }

        }

        return MsgCode;
    }


    @Override
    public int getMessageIdOf(byte[] data) {

        return FrameUtil.getMsgType(data);
    }

    private class DecodeResult {
        byte[] frame;
        byte[] remainder;
    }
}
