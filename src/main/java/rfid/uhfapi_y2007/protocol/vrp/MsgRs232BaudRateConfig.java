/*
 * Builds the RS232 baud-rate message, with the rate encoded as the BaudRate ordinal. Before
 * execution, a registered handler sends a copy of the message with msgType 770 through the Reader.
 * Only when that send succeeds does it switch this message's msgType to 770 as well. The query
 * constructor and the set constructor each register a different handler, and ReceivedInfo decodes
 * the rate by ordinal.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.BaudRate;
import rfid.uhfapi_y2007.core.DataBuffer;
import rfid.uhfapi_y2007.utils.Event;
import rfid.uhfapi_y2007.utils.EventHandler;

/// <summary>
/// 　RS232波特率配置
/// </summary>
public class MsgRs232BaudRateConfig extends MsgBase
    {
        /**
         * Query form: the body is a lone 1, and the query forwarding handler is registered.
         */
        public MsgRs232BaudRateConfig()
        {
            msgBody = new byte[1];
            msgBody[0] = 1;

            OnExecuting = new EventHandler();
            OnExecuting.addEvent(beforeExecut1);
        }

        /// <summary>
        /// 内部转发用的消息，不注册执行前事件
        /// </summary>
        private MsgRs232BaudRateConfig(boolean internal)
        {
        }

        
        /// <summary>
        /// Rs232波特率配置
        /// </summary>
        /// <param name="baudRate"></param>
        public MsgRs232BaudRateConfig(BaudRate  baudRate)
        { 
            // Kept so the executing handler can rebuild the same body for the forwarded copy.
            this.baudRate = baudRate;
            msgBody = new byte[2];
            msgBody[0] = 0;
            msgBody[1] = (byte)baudRate.ordinal();
       
            OnExecuting = new EventHandler();
            OnExecuting.addEvent(beforeExecut);

        }

        /**
         * Set only by the setting constructor; the query constructors leave it null.
         */
        BaudRate baudRate;
     
        /// <summary>
        /// 在Command执行之前转发命令
        /// </summary>
        Event beforeExecut = new Event(this,"MsgRs232BaudRateConfig_OnExecuting");

        /// <summary>
        /// 在Command执行之前转发命令
        /// </summary>
        Event beforeExecut1 = new Event(this,"MsgRs232BaudRateConfig_OnExecuting1");

        /// <summary>
        /// 当命令执行前处理
        /// </summary>
        private void MsgRs232BaudRateConfig_OnExecuting1(Object readerObj)
        {
            // Sends a query copy {1} with msgType 770, mirroring the query constructor's body.
            Reader reader = (Reader) readerObj;
            MsgRs232BaudRateConfig m = new MsgRs232BaudRateConfig(false);
            m.msgType = 770;
            m.msgBody = new byte[1];
            m.msgBody[0] = 1;
            if (reader.Send(m))
            {
                this.msgType = 770;
            }
        }

        /// <summary>
        /// 当命令执行前处理
        /// </summary>
        private void MsgRs232BaudRateConfig_OnExecuting(Object readerObj)
        {
        	Reader reader = (Reader)readerObj;
            MsgRs232BaudRateConfig m = new MsgRs232BaudRateConfig(false);
            m.msgType = 770;
            m.msgBody = new byte[2];
            m.msgBody[0] = 0;
            m.msgBody[1] = (byte)baudRate.ordinal();
            // The send result decides whether this message's own msgType changes. On failure it
            // keeps its original type.
            if (reader.Send(m))
            {
                this.msgType = 770;
            }
        }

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
        
        @Override
		   protected void finalize() throws Throwable {
           super.finalize();
           if (OnExecuting != null)
           {
               // Removes both events, since either constructor may have added one. OnExecuting is
               // null for the private constructor, hence the check.
               OnExecuting.removeEvent(beforeExecut);
               OnExecuting.removeEvent(beforeExecut1);

           }

	    }

        public class ReceivedInfo extends DataBuffer
        {
            public ReceivedInfo(byte[] buff)
            {
                super(buff);
            }

            /// <summary>
            /// RS232波特率
            /// </summary>
            public BaudRate getRS232BaudRate()
            {
                // Byte 1 is an ordinal into BaudRate. A body shorter than two bytes reports
                // R115200.
                return (buff.length >= 2) ? BaudRate.values()[buff[1]] : BaudRate.R115200;
            }

            
        }
    }
