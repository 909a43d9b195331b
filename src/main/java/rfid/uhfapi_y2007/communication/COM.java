/*
 * Serial-port link to a reader. Open parses a "device,baud" string, opens the port through
 * jSerialComm and starts a receive thread that polls the port and hands each chunk of bytes to
 * setBuff. Send writes frames under a lock. The isConnected flag is shared by all three: Open sets
 * it, Close clears it before joining the receive thread, and the thread stops on its next poll
 * once the flag is false or a read fails. run() is the thread body and picks its work by
 * threadName, so threadName must be set before a thread starts.
 */
package rfid.uhfapi_y2007.communication;

import android.util.Log;

import com.fazecast.jSerialComm.SerialPort;

import rfid.uhfapi_y2007.core.ErrorMessageTable;
import rfid.uhfapi_y2007.core.ReaderCommunication;
import rfid.uhfapi_y2007.core.Util;
import rfid.uhfapi_y2007.utils.LogLevel;
import rfid.uhfapi_y2007.utils.SLog;

/**
 * 串口通信（RS232/RS485），连接字符串为 "设备,波特率"，如 "/dev/ttyMT3,115200"
 */
public class COM extends ReaderCommunication {

    //region 属性
    private SerialPort serialPort;
    private String portName = "/dev/ttyMT3";
    private int baudRate = 115200;

    /**
     * Created by runClientThread and joined by Close.
     */
    private Thread threadRun = null;//接收线程
    /**
     * Guards writeBytes so frames sent from different threads are not interleaved on the wire.
     */
    private Object lockObj = new Object();

    private String TAG = "Protocol";
    //endregion

    //接收数据
    private void runClientThread() {
        // run() reads threadName on the new thread, so it has to be set before start().
        threadName = "threadRun";
        this.threadRun = new Thread(this);
        this.threadRun.start();
    }

    //接收线程运行
    private void RunClient() {
        // Reused for every read; only the first len bytes of each read are valid.
        byte[] cmdBuff = new byte[1024];
        SLog.Debug(readerName + " is running.Connected:" + (isConnected ? "true" : "false"));
        while (isConnected) {
            //读取数据至buff并且读取长度至len
            int len = serialPort.readBytes(cmdBuff, cmdBuff.length);
            if (len < 0) {
                // FF02 is raised only while the link was still meant to be up, so a read that
                // fails after Close cleared the flag reports nothing.
                if (isConnected) {
                    isConnected = false;
                    Util.logAndTriggerApiErr(readerName, "FF02", ErrorMessageTable.messages.get("FF02"), LogLevel.Warn);
                }
                break;
            } else if (len > 0) {
                // Copies just the received bytes (len 7 gives a 7-byte array), because the next
                // read overwrites cmdBuff.
                byte[] bfRxd = new byte[len];
                System.arraycopy(cmdBuff, 0, bfRxd, 0, bfRxd.length);
                SLog.Debug("RXD:" + Util.ConvertByteArrayToHexString(bfRxd));
                setBuff(bfRxd);
            }
        }
        SLog.Debug(readerName + " RunClient stoped.");
    }

    @Override
    public boolean Open(String connStr) {
        // For example, "/dev/ttyS1,9600" gives port "/dev/ttyS1" and baud 9600, and with no comma
        // the previous baud (115200 at first) is kept. A non-numeric baud throws
        // NumberFormatException here, outside the try, so it reaches the caller instead of raising
        // FF19.
        String[] sep = connStr.split(",");
        this.portName = sep[0];
        if (sep.length > 1) {
            this.baudRate = Integer.parseInt(sep[1].trim());
        }
        Log.d(TAG, "[" + readerName + "]打开串口" + portName + "," + baudRate);
        try {
            serialPort = SerialPort.getCommPort(portName);
            serialPort.setComPortParameters(baudRate, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
            serialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 100, 0);
            if (!serialPort.openPort()) {
                throw new Exception("open " + portName + " failed");
            }
        } catch (Exception err) {
            // On any open failure the port is dropped, FF19 is raised at Fatal level and no
            // receive thread is started.
            isConnected = false;
            serialPort = null;
            Util.logAndTriggerApiErr(readerName, "FF19", err.getMessage(), LogLevel.Fatal);
            Log.d(TAG, "[" + readerName + "]串口打开失败：" + err.getMessage());
            return false;
        }
        isConnected = true;
        runClientThread();
        // Gives the receive thread a moment to run; if its first read already failed, isConnected
        // is false by the time Open returns.
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isConnected;
    }

    @Override
    public void Close() {
        // Cleared first so the receive loop exits on its next poll; with no port (never opened or
        // already closed) there is nothing more to do.
        isConnected = false;
        if (serialPort == null) {
            return;
        }
        try {
            if (threadRun != null) {
                // The port is closed only after this wait, so the receive thread is not left
                // reading a closed port.
                threadRun.join(2000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        serialPort.closePort();
        serialPort = null;
        threadRun = null;
        SLog.Debug(readerName + " closed.");
    }

    @Override
    public int Send(byte[] data) {
        // Returns the count of bytes written. It returns 0 when the port is gone or closed, which
        // also marks the link down and raises FF22, and 0 when data is null, which raises FF23.
        if (serialPort == null || !serialPort.isOpen()) {
            isConnected = false;
            Util.logAndTriggerApiErr(readerName, "FF22", "", LogLevel.Warn);
            return 0;
        }
        if (data == null) {
            Util.logAndTriggerApiErr(readerName, "FF23", "", LogLevel.Info);
            return 0;
        }
        synchronized (lockObj) {
            return serialPort.writeBytes(data, data.length);
        }
    }

    @Override
    public void run() {
        // "threadProcess" runs process() and "threadRun" runs the receive loop; any other name
        // does nothing.
        switch (this.threadName) {
            case "threadProcess":
                process();
                break;
            case "threadRun":
                RunClient();
                break;
        }
    }
}
