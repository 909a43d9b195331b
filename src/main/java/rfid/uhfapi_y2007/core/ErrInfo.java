/*
 * Pairs an error code with its message; only the message can be changed after construction, and
 * toString joins both with a colon, as in code:message.
 */
package rfid.uhfapi_y2007.core;

/**
 * 错误代码及描述
 */
public class ErrInfo {
    private String errCode;
    private String errMsg;

    public ErrInfo(String errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return errCode + ":" + errMsg;
    }
}
