/*
 * Carries a public frequency area along with package-visible flags that enable antenna and RSSI
 * reporting.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.core.Command;
import rfid.uhfapi_y2007.entities.FrequencyArea;

public class FrequencyConfig {

	boolean isEnableAntenna;
	boolean isEnableRSSI;
	public FrequencyArea frequencyArea;
	
	public FrequencyConfig()
	{
		
	}
	
	public byte getAddress()
	{
		throw null;
	}
	
	public boolean applyTo(Command cmd,int timeout) {
		throw null;
	}
}
