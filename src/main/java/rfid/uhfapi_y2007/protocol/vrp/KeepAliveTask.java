/*
 * Watches a reader connection from its own thread. If no interval is set, it first asks the reader
 * for the keep-alive switch and interval. It then waits one interval plus 200 ms at a time, and
 * once lastAliveTime is older than the interval it marks the reader broken, notifies
 * OnBrokenNetwork with FF02 and disconnects.
 */
package rfid.uhfapi_y2007.protocol.vrp;

import rfid.uhfapi_y2007.core.ErrInfo;
import rfid.uhfapi_y2007.core.ErrorMessageTable;
import rfid.uhfapi_y2007.utils.EventHandler;

public class KeepAliveTask implements Runnable {
	public volatile long lastAliveTime;
	public volatile int intervalSeconds;
	public Reader reader;
	public volatile boolean keepAliveEnabled;
	
	@Override
	public void run() {
		lastAliveTime = System.currentTimeMillis();
		// A failed query leaves keepAliveEnabled and intervalSeconds unchanged.
		if (intervalSeconds == 0) { //need query realtime interval
			MsgKeepAliveConfig query = new MsgKeepAliveConfig();
			if(reader.Send(query)){
				keepAliveEnabled = query.getReceivedMessage().getIsEnable();
				intervalSeconds = query.getReceivedMessage().getInterval();
			}
		}
		while (keepAliveEnabled ) {
			try{
				int i = 0;
				// The wait runs in 100 ms ticks, so an interval of 5 gives 50 ticks, and clearing
				// keepAliveEnabled ends the wait within about 100 ms.
				while(i < intervalSeconds * 10){
					Thread.sleep(100);
					if(!keepAliveEnabled)
						break;
					i++;
				}
				Thread.sleep(200);
			}catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			// An uninterrupted wait outlasts the interval by 200 ms, so this trips unless
			// lastAliveTime was moved forward during the wait.
			if (keepAliveEnabled && System.currentTimeMillis() - lastAliveTime > intervalSeconds * 1000) {
				try{
				if (reader != null) {
					reader.setReaderIsConnected(false);
					EventHandler tmphandler = Reader.OnBrokenNetwork;
					if (tmphandler != null) {
						tmphandler.notifyX(reader.ReaderName,
								new ErrInfo("FF02", ErrorMessageTable.messages.get("FF02")));
					}
					reader.Disconnect();
				}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				return;
			}
		}
	}
}
