/*
 * Two work modes a reader can be set to: master or slave.
 */
package rfid.uhfapi_y2007.entities;

public enum  ReaderWorkMode {
    Master,
    Slave
}
