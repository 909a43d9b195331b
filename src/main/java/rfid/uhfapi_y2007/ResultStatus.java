package rfid.uhfapi_y2007;

/**
 * 命令执行结果状态
 */
public enum ResultStatus {
    /** 成功 */
    Success,
    /** 失败 */
    Failed,
    /** 超时 */
    Timeout
}
