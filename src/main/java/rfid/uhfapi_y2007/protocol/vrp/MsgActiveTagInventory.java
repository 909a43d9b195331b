/*
 * Builds the active-tag inventory start message, whose four-byte body holds two 16-bit values,
 * high byte first. It also parses a body into a list of tag records. getReceivedMessage wraps
 * msgBody in ReceivedInfo only on its first call and stores the result in recvInfo, so later calls
 * return the same parsed object.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import java.util.ArrayList;
import java.util.List;

import rfid.uhfapi_y2007.core.DataBuffer;
import rfid.uhfapi_y2007.entities.RxdActiveTag;

/**
 * 有源标签盘点开始
 *
 */
public class MsgActiveTagInventory extends MsgBase {


    /**
     * 有源标签盘点开始
     */
    public MsgActiveTagInventory() {
        isReturn = false; // 该通知消息中不会有状态码字段
        msgBody = new byte[4];
    }

    /**
     * 有源标签盘点开始
     *
     * @param txRepeat 							发射器
     * @param rxdTimes 							接收时间
     */
    public MsgActiveTagInventory(int txRepeat,int rxdTimes){
        isReturn = false; // 该通知消息中不会有状态码字段
        msgBody = new byte[4];
        // High byte first: txRepeat 300 (0x012C) gives bytes 0x01 and 0x2C, and any bits above 16
        // are dropped.
        msgBody[0] = (byte)(txRepeat >> 8);
        msgBody[1] = (byte)(txRepeat);
        msgBody[2] = (byte)(rxdTimes >> 8);
        msgBody[3] = (byte)(rxdTimes);
    }

    @Override
    public ReceivedInfo getReceivedMessage() {
        if (recvInfo == null) {

            if (msgBody == null) return null;
            recvInfo = new ReceivedInfo(msgBody);
        }
        return (ReceivedInfo) recvInfo;
    }

    public class ReceivedInfo extends DataBuffer {
        byte tagDatalen;
        byte tagCount;
        List<RxdActiveTag> tags = new ArrayList<RxdActiveTag>();

        public ReceivedInfo(byte[] data) {
            super(data);

            if (buff.length >= 2) {
                tagCount = data[0];
                tagDatalen = data[1];
                // Masking reads both header bytes as 0 to 255, so a count above 127 is not taken
                // as negative.
                int count = tagCount & 0xFF;
                int len = tagDatalen & 0xFF;
                // Tags are parsed only when the body holds every record, so a short body leaves
                // the list empty. For example, 3 tags of 10 bytes need at least 32 bytes.
                if (data.length >= 2 + count * len) {
                    for (int index = 0; index < count; index++) {
                        byte[] raw = new byte[len];
                        // Records start after the two header bytes, so index 1 with len 10 copies
                        // bytes 12 to 21.
                        System.arraycopy(data, index * len + 2, raw, 0, len);
                        RxdActiveTag tag = new RxdActiveTag();
                        tag.SetData(raw);
                        tags.add(tag);
                    }
                }
            }

        }

        /**
         * 获取有源标签信息列表
         *
         * @return
         */
        public List<RxdActiveTag> getActiveTagList() {
            return tags;
        }

    }

}
