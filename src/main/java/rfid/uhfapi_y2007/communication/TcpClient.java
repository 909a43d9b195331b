/*
 * Connects to a reader over TCP and moves raw bytes both ways through one socket. Open(String)
 * parses the address, runs the connect on a helper thread and waits up to five seconds for
 * openEvent. A successful connect starts a receive thread that passes each chunk read to setBuff
 * until the stream ends or fails, then closes everything. Send writes on a separate thread and
 * waits for it, with writes serialised on lockObj. Close marks the link down, waits briefly for
 * the receive thread's closeEvent, then closes and clears the streams, socket and thread so a
 * later Open starts afresh.
 */
package rfid.uhfapi_y2007.communication;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import rfid.uhfapi_y2007.core.ErrorMessageTable;
import rfid.uhfapi_y2007.core.ReaderCommunication;
import rfid.uhfapi_y2007.core.Util;
import rfid.uhfapi_y2007.utils.LogLevel;
import rfid.uhfapi_y2007.utils.SLog;
import rfid.uhfapi_y2007.utils.SignalLatch;

public class TcpClient extends ReaderCommunication {

    //region 属性
    private OutputStream writer;
    private InputStream reader;
    /**
     * Default port, kept when the address given to Open(String) has no ":port" part.
     */
    private int portNum = 7086;
    private String hostName = "192.168.0.210";
    /**
     * Filled from the second ";"-separated part of the address, e.g. "hostA:9000" gives localIP
     * "hostA" and localPort 9000.
     */
    private String localIP = "";
    private int localPort = 0;

    private Thread threadRun = null;//接收线程
    /**
     * Guards writer so writes from concurrent SendThreads do not interleave their bytes.
     */
    private Object lockObj = new Object();

    //endregion

    Byte[] inOptionValues;

    private String TAG = "Protocol";

    /**
     * Released by Open() when a connect attempt ends, whether it succeeded or failed; Open(String)
     * waits on it.
     */
    SignalLatch openEvent = null;
    /**
     * Released by the receive thread as it exits; Close waits on it.
     */
    SignalLatch closeEvent = null;

    //TCP线程状态
    private volatile Boolean threadIsAlive = false;

    //尝试连接
    class OpenThread extends Thread {
        public void run() {
            Open();
        }
    }

    //发送线程
    class SendThread extends Thread {
        public byte[] data;

        public void run() {
            send(data);
        }
    }


    //接收数据
    private void runClientThread() {
        // run() chooses its work by threadName, so this must be set before the thread starts.
        threadName = "threadRun";
        this.threadRun = new Thread(this);
        this.threadRun.start();
    }

    //接收线程运行
    private void RunClient() {
        System.out.println("启动线程");
        threadIsAlive = true;
        try {
            writer = socket.getOutputStream();
            reader = socket.getInputStream();
            int len;
            // Chunks are at most 1024 bytes, so a longer reply reaches setBuff as several calls.
            byte[] cmdBuff = new byte[1024];
            isConnected = socket.isConnected();
            SLog.Debug(readerName + " is running.Connected:" + (isConnected ? "true" : "false"));
            while (isConnected) {
                //读取数据至buff并且读取长度至len
                len = (reader.read(cmdBuff, 0, cmdBuff.length));

                // read returns -1 once the peer closes the stream, which ends the loop and reports
                // FF02.
                if (len <= 0) {
                    isConnected = false;
                    Util.logAndTriggerApiErr(readerName, "FF02", ErrorMessageTable.messages.get("FF02"), LogLevel.Warn);
                    break;

                } else {
                    // Copy only the len bytes actually read, e.g. 12 of 1024, so setBuff never
                    // sees stale buffer contents.
                    byte[] bfRxd = new byte[len];
                    System.arraycopy(cmdBuff, 0, bfRxd, 0, bfRxd.length);
                    SLog.Debug("RXD:" + Util.ConvertByteArrayToHexString(bfRxd));
                    setBuff(bfRxd);
                }
            }
        }
        //异常
        catch (IOException err) {
            isConnected = false;
            Util.logAndTriggerApiErr(readerName, "FF02", err.getMessage(), LogLevel.Warn);
        } catch (Exception err) {
            isConnected = false;
            Util.logAndTriggerApiErr(readerName, "FF02", err.getMessage(), LogLevel.Warn);
        } finally {
            // Runs on every exit path, so the streams and socket are closed here even when the
            // loop ended on an exception.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            isConnected = false;
            // Wakes a Close call that may be waiting up to 2000 ms for this thread to finish.
            if (closeEvent != null) {
                closeEvent.release();
            }
            threadIsAlive = false;
        }
        SLog.Debug(readerName + " RunClient stoped.");
    }

    //发送数据
    private void send(byte[] btSend) {

        try {
            synchronized (lockObj) {
                writer.write(btSend, 0, btSend.length);
            }
        } catch (IOException e) {
            System.out.println("send err:" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            System.out.println("send err:" + e.getMessage());
            e.printStackTrace();
        }
    }


    protected void Open() {
        Log.d(TAG, "[" + readerName + "]开始TCP连接");
        try {
            // A socket that exists and is connected is reused; only a missing or unconnected one
            // is replaced.
            if (this.socket == null) {//初次连接
                socket = new Socket(hostName, portNum);
            } else if (!socket.isConnected()) {//已断开
                //重新连接
                socket = null;
                socket = new Socket(hostName, portNum);
            }
            isConnected = socket.isConnected();
            if (!socket.isConnected()) {
                socket = null;
                return;
            }
            Log.d(TAG, "[" + readerName + "]TCP连接成功");

            try {
                // Only one receive thread is started; Close clears threadRun so that a reconnect
                // starts a new one.
                if (threadRun == null) {
                    runClientThread();
                }
                try {
                    // writer is assigned on the receive thread, so this pause gives it time to
                    // obtain the streams before the caller is released and may send.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception err) {
            try {
                isConnected = false;
                try {
                    if (this.socket != null) {
                        socket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Util.logAndTriggerApiErr(readerName, "FF19", err.getMessage(), LogLevel.Fatal);
                Log.d(TAG, "[" + readerName + "]TCP连接失败：" + err.getMessage());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } finally {

            // Released in finally so Open(String) stops waiting as soon as the attempt ends,
            // instead of after the full 5000 ms.
            if (openEvent != null) {
                openEvent.release();
            }
        }

    }

    @Override
    public boolean Open(String portName) {
        // The address is parsed only when no socket exists; otherwise the previous host and port
        // are kept. Example: "host:7086;local:5000" gives hostName "host", portNum 7086, localIP
        // "local" and localPort 5000.
        if (socket == null) {
            String[] sep;
            if (portName.indexOf(';') != -1) {
                sep = portName.split(";");
            } else {
                sep = new String[]{portName};
            }
            if (sep[0].indexOf(':') != -1) {
                this.hostName = sep[0].substring(0, sep[0].indexOf(':'));
                this.portNum = Integer.parseInt(sep[0].substring(sep[0].indexOf(':') + 1));
            } else {
                this.hostName = sep[0];
            }
            if (sep.length > 1) {
                if (sep[1].indexOf(':') != -1) {
                    this.localIP = sep[1].substring(0, sep[1].indexOf(':'));
                    this.localPort = Integer.parseInt(sep[1].substring(sep[1].indexOf(':') + 1));
                } else {
                    this.localIP = sep[1];
                }

            }

        }
        try {
            openEvent = new SignalLatch(false);
            OpenThread openThread = new OpenThread();
            openThread.start();

            // Returns when the connect attempt signals or after 5000 ms, whichever comes first;
            // the result is whatever isConnected holds at that moment.
            openEvent.await(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            openEvent = null;
        }

        return isConnected;


    }

    @Override
    public void Close() {
        try {
            // Cleared first so the receive loop does not go round again.
            isConnected = false;
            if (socket == null) {
                return;
            }
            if (!socket.isConnected()) {
                return;
            }
            closeEvent = new SignalLatch(false);
            // Waits only while the receive thread is running, and for at most 2000 ms, before
            // closing the streams here.
            if (threadIsAlive) {
                closeEvent.await(2000);
            }
            if (writer != null) {
                writer.close();
                writer = null;
            }
            if (reader != null) {
                reader.close();
                reader = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }

            // Cleared so the next Open() starts a fresh receive thread.
            threadRun = null;
            closeEvent = null;
            SLog.Debug(readerName + " closed.");
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int Send(byte[] data) {
        // A missing or unconnected socket reports FF22 and returns 0 without writing.
        if (socket == null || (socket != null && !socket.isConnected())) {
            isConnected = false;
            Util.logAndTriggerApiErr(readerName, "FF22", "", LogLevel.Warn);
            return 0;
        }

        int result = 0;
        if (data != null) {
            try {
                SendThread st = new SendThread();
                st.data = data;
                st.start();
                st.join(); // 写完再返回，多次发送按顺序写出
                // Reports the full length once the write thread has finished, e.g. 8 for an 8-byte
                // frame.
                result = data.length;
            } catch (Exception err) {
                Util.logAndTriggerApiErr(readerName, "FF21", err.getMessage(), LogLevel.Error);
                result = 0;
            }
        } else {
            // Null data is reported as FF23 at Info level and returns 0.
            Util.logAndTriggerApiErr(readerName, "FF23", "", LogLevel.Info);
            result = 0;
        }

        return result;
    }

    @Override
    public void run() {
        // One Runnable serves two thread roles, chosen by threadName as read when the thread
        // begins running.
        switch (this.threadName) {
            case "threadProcess":
                process();
                break;
            case "threadRun":
                RunClient();
                break;

        }

    }

    @Override
    protected void finalize() throws Throwable {

        // Closes the connection if the object is collected while still open.
        Close();

        super.finalize();

    }
}
