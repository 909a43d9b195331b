/*
 * Abstract base that keeps a caller's byte array by reference for subclasses to read.
 */
package rfid.uhfapi_y2007.core;

public abstract class DataBuffer {
	protected byte[] buff;
	public DataBuffer(byte[] buff)
	{
		this.buff = buff;
	}
}
