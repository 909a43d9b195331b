/*
 * Lists the five serial baud rates, from 9600 to 115200.
 */
package rfid.uhfapi_y2007;

/**
 * 串口波特率，序号即协议中的波特率代码
 */
public enum BaudRate {
    R9600,
    R19200,
    R38400,
    R57600,
    R115200
}
