/*
 * Unchecked exception carrying a message and the cause it wraps.
 */
package rfid.uhfapi_y2007.utils;

/**
 * API运行时异常
 */
public class ApiException extends RuntimeException {
    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
