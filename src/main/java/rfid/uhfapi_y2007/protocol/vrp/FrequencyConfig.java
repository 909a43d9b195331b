package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.core.Command;
import rfid.uhfapi_y2007.entities.FrequencyArea;

public class FrequencyConfig {

	boolean locked;
	boolean enabled;
	public FrequencyArea frequencyArea;
	
	public FrequencyConfig()
	{
		
	}
	
	public byte getFlags()
	{
		throw null;
	}
	
	public boolean applyTo(Command cmd,int port) {
		throw null;
	}
}
