/*
 * Two TCP roles a reader connection can take: server or client.
 */
package rfid.uhfapi_y2007.entities;

public enum ReaderTcpMode {
    Server,
    Client
}
