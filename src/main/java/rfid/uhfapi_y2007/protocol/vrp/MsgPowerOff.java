/*
 * A bodyless power-off message that sets isReturn to false.
 */
package rfid.uhfapi_y2007.protocol.vrp;

public class MsgPowerOff extends MsgBase
{
	public MsgPowerOff()
	{
		isReturn = false;
	}
}
