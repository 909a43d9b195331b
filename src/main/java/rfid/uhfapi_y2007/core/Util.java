/*
 * Static helpers that turn byte arrays into uppercase hex text, escape and unescape the five XML
 * special characters, and report an error by logging it and passing it to
 * AbstractReader.TrigerApiException.
 */
package rfid.uhfapi_y2007.core;

import rfid.uhfapi_y2007.utils.LogLevel;
import rfid.uhfapi_y2007.utils.SLog;

/**
 * 通用工具类
 */
public class Util {

    /** 字节数组转换为16进制字符串（大写，无分隔） */
    public static String ConvertByteArrayToHexString(byte[] buff) {
        return toHex(buff, "");
    }

    /** 字节数组转换为以空格分隔的16进制字符串 */
    public static String ConvertByteArrayToHexWordString(byte[] buff) {
        return toHex(buff, " ");
    }

    /**
     * A null array gives an empty string, the same as an empty array.
     */
    private static String toHex(byte[] buff, String separator) {
        if (buff == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < buff.length; i++) {
            // The separator goes only between bytes, so {0x0A, 0xFF} gives "0A FF" with no
            // trailing space.
            if (i > 0)
                sb.append(separator);
            // Masking with 0xFF stops sign extension, so byte -1 prints as FF.
            sb.append(String.format("%02X", buff[i] & 0xFF));
        }
        return sb.toString();
    }

    /** 转义xml特殊字符 */
    public static String XmlStringReplace(String str) {
        if (str == null)
            return null;
        // & is replaced first, so the &lt; produced afterwards is not turned into &amp;lt;.
        return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** 还原xml转义字符 */
    public static String XmlString(String str) {
        if (str == null)
            return null;
        // &amp; is restored last, so "&amp;lt;" becomes "&lt;" and is not decoded a second time to
        // "<".
        return str.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    /**
     * 记录错误日志并触发API异常事件
     * @param readerName 读写器名称
     * @param errCode 错误代码
     * @param errMsg 错误描述，为空时取错误代码映射表中的描述
     * @param level 日志级别
     */
    public static void logAndTriggerApiErr(String readerName, String errCode, String errMsg, LogLevel level) {
        // A null or empty errMsg is replaced by the table entry for errCode.
        String msg = (errMsg == null || errMsg.length() == 0) ? ErrorMessageTable.messages.get(errCode) : errMsg;
        ErrInfo errInfo = new ErrInfo(errCode, msg);
        String log = readerName + ":" + errInfo;
        switch (level) {
            case Debug:
                SLog.Debug(log);
                break;
            case Info:
                SLog.Info(log);
                break;
            case Warn:
                SLog.Warn(log);
                break;
            case Error:
                SLog.Error(log);
                break;
            case Fatal:
                SLog.Fatal(log);
                break;
        }
        // Raised after the logging step whatever level was passed.
        AbstractReader.TrigerApiException(readerName, errInfo);
    }
}
