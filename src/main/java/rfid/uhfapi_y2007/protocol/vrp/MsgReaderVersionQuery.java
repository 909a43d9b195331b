/*
 * Decodes a version reply with no leading flag byte: model in bytes 0 to 5, hardware version in 6
 * to 9, and software version in 10 to 15, all ASCII. No constructor sets msgBody here. Each getter
 * returns "" when the body ends before its field, and also if the "ascii" charset is rejected.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import java.io.UnsupportedEncodingException;
import rfid.uhfapi_y2007.core.DataBuffer;

/**
 * 读写器版本查询
 */
public class MsgReaderVersionQuery extends MsgBase
    {
        @Override
        public ReceivedInfo getReceivedMessage()
        {
            if (recvInfo == null)
            {
                if (msgBody == null) return null;// 当执行失败时候，$msgBody是没有的
                recvInfo = new ReceivedInfo(msgBody);
            }
            return (ReceivedInfo)recvInfo;
        }

        public class ReceivedInfo extends DataBuffer
        {
            public ReceivedInfo(byte[] buff)
            {
                super(buff);
            }

            /// <summary>
            /// 读写器型号 6 ASCII码
            /// </summary>
            public String getModelNumber()
            {
            	byte[] temp ;
                // Unlike the capability query, the model starts at byte 0, so six bytes are
                // enough.
                if (buff.length >= 6)
                {
                    temp = new byte[6];
                    System.arraycopy(buff, 0, temp, 0, temp.length);
                    String sTemp = "";
					try {
						sTemp = new String(temp,"ascii");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
                    return sTemp;
                }
                return "";
            }

            /// <summary>
            /// 硬件版本 4字节
            /// </summary>
            public  String getHardwareVersion()
            {
       
                // Hardware version occupies bytes 6 to 9, so at least ten bytes are required.
                if (buff.length >= 10)
                {
                	byte[] temp = new byte[4];
                    System.arraycopy(buff, 6, temp, 0, temp.length);
                    String sTemp = "";
					try {
						sTemp = new String(temp,"ascii");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
                    return sTemp;
                }
                return "";
            }

            /// <summary>
            /// 软件版本 6字节
            /// </summary>
            public  String getSoftwareVersion()
            {
                // Software version occupies bytes 10 to 15, so at least sixteen bytes are
                // required.
                if (buff.length >= 16)
                {
                    byte[] temp = new byte[6];
                    System.arraycopy(buff, 10, temp, 0, temp.length);
                    String sTemp = "";
					try {
						sTemp = new String(temp,"ascii");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
                    return sTemp;
                }
                return "";
            }
        }
    }
