/*
 * Builds the message that reads or sets whether the antenna number and RSSI are uploaded with tag
 * data. The no-argument form sends a one-byte query. The flag form sends a setting and registers a
 * handler; after a successful run, the handler copies the flags onto the reader or onto its
 * matching RS485 item. ReceivedInfo reads the two flags back from the body bytes.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.ResultStatus;
import rfid.uhfapi_y2007.core.DataBuffer;
import rfid.uhfapi_y2007.utils.Event;
import rfid.uhfapi_y2007.utils.EventHandler;

/**
 * 配置天线和RSSI字段上传状态
 *
 */
public class Msg6CTagFieldConfig extends MsgBase {
    /**
     * 是否上传天线号
     */
    boolean isEnableAntenna;
    /**
     * 是否上传RSSI字段
     */
    boolean isEnableRSSI;

    /**
     * Built with this class's handler method name. It is added to OnExecuted only by the setting
     * constructor, and finalize removes it again.
     */
    Event afterExecut;

    public Msg6CTagFieldConfig() {
        afterExecut = new Event(this, "Msg6CTagFieldConfig_OnExecuted");
        // 请求状态时，首字节向为1
        msgBody = new byte[1];
        msgBody[0] = 0x01;
    }


    public Msg6CTagFieldConfig(boolean isEnableAntenna,
                               boolean isEnableRSSI) {
        afterExecut = new Event(this, "Msg6CTagFieldConfig_OnExecuted");
        this.isEnableAntenna = isEnableAntenna;
        this.isEnableRSSI = isEnableRSSI;

        // Setting layout: flag byte 0x00, then one byte each for antenna and RSSI, with 1 for true
        // and 0 for false.
        msgBody = new byte[3];
        msgBody[0] = 0x00;
        msgBody[1] = (byte) (isEnableAntenna ? 1 : 0);
        msgBody[2] = (byte) (isEnableRSSI ? 1 : 0);

        OnExecuted = new EventHandler();

        OnExecuted.addEvent(afterExecut);

    }

    private void Msg6CTagFieldConfig_OnExecuted(Object sender) {
        // Nothing is copied unless the run succeeded.
        if (statusCode == ResultStatus.Success) {
            Reader reader = ((Reader) sender);

            // With RS485 items, only the first item whose address equals this message's address is
            // updated; with no items, the reader's own flags are set.
            if (reader.RS485Items != null && reader.RS485Items.length > 0) {
                for (FrequencyConfig item : reader.RS485Items) {
                    if (item.getAddress() == this.address) {
                        item.isEnableAntenna = this.isEnableAntenna;
                        item.isEnableRSSI = this.isEnableRSSI;
                        break;
                    }
                }
            } else {
                reader.isEnableAntenna = this.isEnableAntenna;
                reader.isEnableRSSI = this.isEnableRSSI;
            }
        }
    }

    @Override
    public ReceivedInfo getReceivedMessage() {
        // Built once from msgBody as it stands at the first call, then cached in recvInfo.
        if (recvInfo == null) {
            if (msgBody == null)
                return null;
            recvInfo = new ReceivedInfo(msgBody);
        }

        return (ReceivedInfo) recvInfo;
    }

    @Override
    protected void finalize() throws Throwable {

        super.finalize();

        if (OnExecuted != null)
            OnExecuted.removeEvent(afterExecut);
    }

    public class ReceivedInfo extends DataBuffer {
        public ReceivedInfo(byte[] data) {
            super(data);
        }

        /**
         * 获取是否上传天线号
         */
        public boolean getIsEnableAntenna() {

            // Any nonzero byte counts as true. The one-byte query body gives false for both flags.
            if (buff.length >= 3) {
                return !(buff[1] == 0x00);
            }

            return false;
        }

        /**
         * 获取是否RSSI字段
         */
        public boolean getIsEnableRSSI() {

            if (buff.length >= 3) {
                return !(buff[2] == 0x00);
            }

            return false;
        }
    }

}
