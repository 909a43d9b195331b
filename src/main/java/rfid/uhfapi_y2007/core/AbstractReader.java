/*
 * Base class for a reader that builds its communication object when it connects and relays that
 * object's events to its own listeners. Connect loads a communication class by reflection from the
 * port type and attaches the vrp frame decoder. It then opens the port, subscribes two Event
 * adapters for parsed messages and raw buffers, starts the processing thread and optionally probes
 * the link with a connect command. Disconnect undoes these steps and drops iComm. Until Connect
 * succeeds, and again after Disconnect, the Send overloads return false, because the connection
 * state lives in iComm.isConnected.
 */
package rfid.uhfapi_y2007.core;

import rfid.uhfapi_y2007.IPort;
import rfid.uhfapi_y2007.ResultStatus;
import rfid.uhfapi_y2007.entities.ConnectResponse;
import rfid.uhfapi_y2007.utils.Event;
import rfid.uhfapi_y2007.utils.EventHandler;
import rfid.uhfapi_y2007.utils.LogLevel;
import rfid.uhfapi_y2007.utils.SLog;

/**
 * AbstractReader is server reader for an api program,it can send command and receive message via reader
 *
 *
 */
public abstract class AbstractReader {

    //region 事件
    public static EventHandler OnApiException = new EventHandler();

    /**
     * Exceptions thrown by listeners are printed and swallowed, so reporting an error never throws
     * back into the caller.
     */
    protected static void TrigerApiException(String readerName, ErrInfo errInfo)
    {
        try
        {
            if(OnApiException!=null)
                OnApiException.notifyX(readerName,errInfo);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public String ModelNumber ="unknown";
    public String ReaderName ="Device1";
    protected IPort commPort;
    /// <summary>
    /// 获取当前是否已连接
    /// </summary>
    public Boolean getIsConnected()
    {
        // With no communication object, either before Connect or after Disconnect, the reader
        // counts as disconnected.
        if(iComm!=null)
            return iComm.isConnected;
        else
            return false;
    }
    protected void setIsConnected(boolean value)
    {
        // Does nothing while iComm is null, so the flag cannot be set before Connect creates it.
        if(iComm!=null)
        {
            iComm.isConnected = value;
        }
    }
	public AbstractReader() {
	}
	public AbstractReader(String readerName,IPort commPort)
    {
        this.ReaderName = readerName;
        this.commPort = commPort;
    }
	public AbstractReader(String readerName)
    {
        this.ReaderName = readerName;
    }
    public IPort getCommPort() { return this.commPort; }
    public void setCommPort(IPort value) {  this.commPort=value;  }
    /**
     * Connect creates it and Disconnect sets it to null, which is why every use here checks it for
     * null first.
     */
    protected ReaderCommunication iComm;

    //region Connect
    /// <summary>
    /// 获取连接时发送的消息，用于测试连接
    /// </summary>
    protected Command getConnectMessage(){ return null; }
    /// <summary>
    /// 获取断开连接时发送的消息
    /// </summary>
    protected Command getDisconnectMessage() {   return null; }

    public EventHandler baseReaderMessageReceived = new EventHandler();
    /**
     * Connect adds this same instance to iComm.OnMsgReceived, and Disconnect and finalize remove
     * it. It must stay one field, because a rebuilt Event would not match the registered one on
     * removal.
     */
    Event iCommMsgReceivedEvent=new Event(this,"iComm_MsgReceivedEvent");
    protected void iComm_MsgReceivedEvent(Message obj){
        try {
            if(baseReaderMessageReceived!=null)
                baseReaderMessageReceived.notifyX(obj);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /// <summary>
    /// 通信接口接收到原始数据后触发该事件
    /// </summary>
    public EventHandler OnBufferReceived = new EventHandler();

    Event iCommBuffReceivedEvent=new Event(this,"iComm_BuffReceivedEvent");

    protected void iComm_BuffReceivedEvent(byte[] buff)
    {
        try {
            if(OnBufferReceived!=null)
                OnBufferReceived.notifyX(new Object[]{buff});
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /// <summary>
    /// 连接读写器
    /// </summary>
    public ConnectResponse Connect() {
        ConnectResponse value=new ConnectResponse();
        // Code FF01 is set up front so that every failure path returns it; only the success path
        // replaces ErrorInfo with empty strings.
        value.ErrorInfo=new ErrInfo("FF01", "");
        try {
            // RS232 and RS485 both load rfid.uhfapi_y2007.communication.COM, and any other port
            // name X loads communication.X. A missing class, or one that is not a
            // ReaderCommunication, is logged as fatal and returned as failure.
            String portType = this.commPort.getPort().toString();
            if(portType.equals("RS232") || portType.equals("RS485"))
                portType = "COM";
            String comName ="rfid.uhfapi_y2007.communication."+portType;
            Class<?> forName = Class.forName(comName);
            iComm = (ReaderCommunication)forName.newInstance();
        } catch (Exception ex) {
            Util.logAndTriggerApiErr(ReaderName,"FF01",ex.getMessage(),LogLevel.Fatal);
            value.IsSucessed = false;
            value.ErrorInfo.setErrMsg(ex.getMessage());
            return value;
        }

        if(iComm!=null)
        {
            try {
                // The decoder is hard-coded to the vrp protocol's Decode, whatever the port
                // settings are.
                Class<?> forName = Class.forName("rfid.uhfapi_y2007.protocol.vrp.Decode");
                iComm.iProcess = (FrameProcessor) forName.newInstance();
                iComm.readerName=ReaderName;
                String connStr = this.commPort.getConnStr();
                // A null connection string is passed to Open as an empty string.
                connStr=connStr==null?"":connStr;
                if(iComm.Open(connStr))
                {
                    iComm.OnMsgReceived.addEvent(iCommMsgReceivedEvent);
                    iComm.OnBuffReceived.addEvent(iCommBuffReceivedEvent);
                    iComm.runProcessThread();
                    //判断消息连通性,尝试发消息
                    if (getConnectMessage() != null)
                    {
                        boolean isOk = false;
                        // The probe makes up to two attempts, each with a fresh connect command
                        // and a timeout of 200. Any status other than Timeout counts as reachable,
                        // even an error status. After two timeouts, Disconnect cleans up and
                        // failure is returned.
                        for (int i = 0; i < 2; i++)
                        {
                            Command msg = getConnectMessage();
                            Send(msg, 200);
                            if (msg.getStatus() != ResultStatus.Timeout)
                            {
                                isOk = true;
                                break;
                            }
                        }
                        if (!isOk)
                        {
                            value.IsSucessed = false;
                            value.ErrorInfo.setErrMsg("协议消息测试失败");
                            Disconnect();
                            return value;
                        }
                    }
                    // The flag is set only after Open succeeds and the optional probe passes.
                    iComm.isConnected=true;
                    value.IsSucessed = true;
                    value.ErrorInfo = new ErrInfo("","");
                    return value;
                }
            } catch (Exception ex) {
                Util.logAndTriggerApiErr(ReaderName,"FF01",ReaderName+":"+ex.toString(),LogLevel.Error);
                value.IsSucessed = false;
                value.ErrorInfo.setErrMsg(ReaderName+":"+ex.toString());
                return value;
            }
        }
        // Reached when Open returns false. ErrorInfo keeps code FF01 with an empty message.
        value.IsSucessed = false;
        return value;
    }

    /// <summary>
    /// 断开连接,并断开读写器连接服务
    /// </summary>
    public void Disconnect() {
        if(iComm!=null)
        {
            // The disconnect command is sent only while connected and only if the subclass
            // supplies one.
            if (iComm.isConnected && getDisconnectMessage() != null)
            {
                iComm.isConnected=false;//断开指令提前设置为断开的状态
                Send(getDisconnectMessage(), 500);//尝试断开连接
                try {
                    // Short pause after sending the disconnect command and before the port is
                    // closed.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            iComm.isConnected=false;

        }
        if(iComm!=null)
        {
            iComm.Close();
            if(iComm.OnMsgReceived!=null)
            {
                iComm.OnMsgReceived.removeEvent(iCommMsgReceivedEvent);
            }
            if(iComm.OnBuffReceived!=null){
                iComm.OnBuffReceived.removeEvent(iCommBuffReceivedEvent);
            }
        }
        // If the processing thread is still alive after Close, it is given a two-byte zero buffer
        // through setBuff, with isConnected already false.
        if(iComm!=null&&iComm.threadProcess!=null&&iComm.threadProcess.isAlive())
        {
            iComm.isConnected=false;
            iComm.setBuff(new byte[]{0,0});
        }
        // From here on, getIsConnected returns false and every Send overload returns false until
        // Connect runs again.
        iComm = null;
    }
    //endregion Connect
    //region Send
    public boolean Send(byte[] buff)
    {
        if (iComm == null||buff == null)
            return false;
        // Succeeds only when iComm reports writing exactly buff.length bytes, so a partial write
        // returns false.
        return iComm.Send(buff) == buff.length;
    }

    public boolean Send(Command cmd)
    {
        if (cmd == null)  return false;
        try {
            // The executing hook fires before the iComm null check, so it runs even without a
            // connection. An exception from it aborts the send with false and only a debug log.
            cmd.TrigerOnExecuting(this);
        } catch (Exception ex) {
            SLog.Debug(ReaderName+":"+ex.getMessage());
            return false;
        }
        if (iComm == null) return false;
        boolean result = iComm.Send(cmd, cmd.getTimeout());
        // The executed hook fires after iComm.Send returns, whatever the result.
        cmd.TrigerOnExecuted(this);
        return result;
    }

    public Boolean Send(Command cmd, int timeout)
    {
        // Overwrites the command's own timeout. A null cmd throws here, unlike Send(Command),
        // which returns false.
        cmd.setTimeout(timeout);
        return Send(cmd);
    }

    //endregion Send

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Removes the same Event instances in case the reader is collected without Disconnect
        // having run.
        if(iComm!=null&&iComm.OnMsgReceived!=null){
            iComm.OnMsgReceived.removeEvent(iCommMsgReceivedEvent);
        }
        if(iComm!=null&&iComm.OnBuffReceived!=null){
            iComm.OnBuffReceived.removeEvent(iCommBuffReceivedEvent);
        }
    }
}
