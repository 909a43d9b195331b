/*
 * Sends commands to a reader and routes what comes back. Send(Command, int) writes the command's
 * bytes through the subclass's Send(byte[]). When a reply is expected, it records a PendingRequest
 * and blocks on its latch. Raw input is queued with setBuff; the thread started by
 * runProcessThread takes each buffer and splits it into frames with iProcess. A frame whose
 * message ID matches the pending command goes to that command and releases the waiter; every other
 * frame is parsed as a notification for OnMsgReceived. isConnected must be true and iProcess set
 * before the thread starts, because the loop ends as soon as isConnected is false.
 */
package rfid.uhfapi_y2007.core;

import android.util.Log;

import java.net.Socket;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import rfid.uhfapi_y2007.ResultStatus;
import rfid.uhfapi_y2007.utils.EventHandler;
import rfid.uhfapi_y2007.utils.SLog;
import rfid.uhfapi_y2007.utils.SignalLatch;

public abstract class ReaderCommunication implements Runnable {
    private String TAG = "Protocol";
    protected Socket socket;  //TCPClient通信对象实例
    /* 字段 */
    protected volatile Boolean isConnected=false;  //是否已连接
    EventHandler OnMsgReceived = new EventHandler();    //异步消息接收事件
    EventHandler OnBuffReceived = new EventHandler();   //原始数据接收事件

    //当前等待返回的同步命令
    private PendingRequest info;
    /**
     * lockEvent is held for a whole synchronous exchange, so concurrent callers send and wait one
     * after another; lockinfo guards only the info field.
     */
    private Object lockinfo = new Object(), lockEvent = new Object();
    protected String readerName;

    protected FrameProcessor iProcess;  // 消息解析定义
    /**
     * Both flags are cleared at the end of every Send; while isReturnReadTag is true, a wait that
     * fails does not set Timeout on the command.
     */
    private volatile Boolean isReturnReadTag = false, isGetOneTag = false;

    // 原始数据缓冲
    private  LinkedBlockingQueue<byte[]> qBuffer = new  LinkedBlockingQueue<byte[]>(1024);

    protected Thread threadProcess;
    protected  volatile String threadName = "threadProcess";
    protected Object lockThread = new Object();

    public ReaderCommunication() {
    }

    /**
     * 打开连接
     */
    public abstract boolean Open( String readerName);
    /**
     * 发送数据
     *
     * @param data
     */
    public abstract int Send(byte[] data);
    /**
     * 断开连接
     */
    public abstract void Close();

    /**
     * 发送Buff数据
     *
     * @param cmd         发送的命令数据实体
     * @param waitTimeout 超时时间
     */
    boolean Send(Command cmd, int waitTimeout) {
        if (cmd == null) {
            SLog.Debug("ICommunication:" + ErrorMessageTable.messages.get("FF05"));
            return false;
        }

        /******************************************进入命令发送流程********************************************************/
        // 检查前置状态状态是否有效，有效则发送，并获取返回值。
        boolean isSuccess = false;
        //获取命令字节数据
        byte[] buff = cmd.getTransmitterData();

        Log.d(TAG,"["+readerName+"]发送数据：" + Util.ConvertByteArrayToHexWordString(buff));
        SLog.Debug("TXD:" + Util.ConvertByteArrayToHexString(buff));

        //发送并检查返回状态
        if (cmd.getIsReturn()) {
            synchronized (lockEvent) {
                // The request is registered before the bytes go out, so a reply that arrives
                // immediately still finds it.
                synchronized (lockinfo) {
                    PendingRequest info = new PendingRequest();
                    this.info = info;
                    info.command = cmd;
                    info.waiter = new SignalLatch(false);
                }
                //发送原始数据
                int r = this.Send(buff);
                if (r > 0) {
                    // A short write counts as failure and skips the wait.
                    if (r == buff.length) {
                        try {
                            isSuccess = info.waiter.await(waitTimeout);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (isSuccess) {
                            if ((cmd.getStatus() == ResultStatus.Success)) {
                                isSuccess = true;
                            } else {
                                isSuccess = false;
                            }
                        } else {
                            // Reached on timeout and also on an interrupted wait, since isSuccess
                            // stays false in both cases.
                            if (!isReturnReadTag) {
                                cmd.setStatus(ResultStatus.Timeout);
                            }
                        }
                    }
                }
                synchronized (lockinfo) {
                    // Clearing it sends late replies down the notification path in process.
                    this.info = null;
                }
            }
        } else {
            int r = this.Send(buff);
            if (r > 0) {
                if (r == buff.length) {
                    isSuccess = true;
                }
            }
        }

        // 数据返回复位
        if (isReturnReadTag) {
            isReturnReadTag = false;
        }
        if (isGetOneTag) {
            isGetOneTag = false;
        }
        return isSuccess;
    }

    /**
     * 从待分析的Buff队列中提取一个Buff.
     *
     * @return
     */
    public byte[] getBuff() {
        // Blocks until a buffer is queued; returns null only if the thread is interrupted.
        try {
            return qBuffer.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 往待分析的Buff队列中写入一个Buff.
     */
    public void setBuff(byte[] buff){
        try {
            qBuffer.put(buff);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 运行处理线程，处理收到的原始数据
     */
    protected void runProcessThread() {
        // Each call starts a new thread running process() through run(); lockThread serializes
        // concurrent calls.
        synchronized (lockThread) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e3) {
                e3.printStackTrace();
            }
            threadName = "threadProcess";
            threadProcess = new Thread(this);
            threadProcess.start();
        }
    }

    protected void process() {
        while (isConnected) {
            byte[] buff = getBuff();

            List<byte[]> entity = iProcess.splitFrames(buff);
            if (entity != null && entity.size() > 0) {
                for (int j = 0; j < entity.size(); j++) {
                    Log.d(TAG,"["+readerName+"]接收数据："+ Util.ConvertByteArrayToHexWordString(entity.get(j)));
                    Message Msg = null;
                    synchronized (lockinfo) {
                        // A frame completes the pending request only once: received stops a second
                        // frame with the same ID from matching, and continue keeps the matched
                        // frame out of notifications.
                        if (info != null&&!info.received) {
                            int msgId = iProcess.getMessageIdOf(entity.get(j));
                            if (msgId == info.command.getMessageID()) {
                                info.command.setReceivedData(entity.get(j));
                                info.received = true;
                                info.waiter.release();
                                continue;
                            }
                        }
                    }
                    try {
                        // A parse or handler exception is logged with the message ID when one was
                        // parsed, and the remaining frames are still handled.
                        Msg = iProcess.ParseMessageNotification(entity.get(j));
                        EventHandler handler = OnMsgReceived;
                        if(handler!=null) {
                            if (Msg != null)
                                handler.notifyX(Msg);
                        }
                    } catch (Exception ex) {
                        String par = "";
                        if (Msg != null)
                            par=Integer.toHexString(Msg.getMessageID());
                        SLog.Error("ICommunication:"+ex.getMessage()+"|MsgID:"+par);
                    }
                }
            }

            try {
                // Every raw buffer is also passed to OnBuffReceived, as a one-element Object
                // array, after its frames are handled, even when no frame was split from it.
                EventHandler handler1 = OnBuffReceived;
                if(handler1!=null) {
                    handler1.notifyX(new Object[]{buff});
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        SLog.Debug("ICommunication.process线程退出");
    }
    /**
     * 接收消息处理线程
     */
    @Override
    public void run() {
        process();
    }

    /**
     * 内部类，记录等待读写器返回的同步命令。
     */
    public class PendingRequest {
        public SignalLatch waiter;
        public Command command;
        public volatile Boolean received;
        public PendingRequest(){
            this.waiter = null;
            this.command = null;
            this.received = false;
        }
    }
}
