package rfid.uhfapi_y2007.utils;

/**
 * 发信号锁类。
 */
public class SignalLatch {
	
	/**
	 * 监视信号量。
	 */
	private final Object monitor = new Object();
	
	/**
	 * 信号状态。
	 */
	private volatile boolean signaled = false;
	
	/**
	 * 构建一个发信号锁实例。
	 * <p><i>signaled</i>参数用于指定初始的信号状态，如果设置为<b>true</b>表示初始状态为已设置信号，
	 * 如果设置为<b>false</b>表示初始状态为未设置信号。</p>
	 * @param signaled 初始信号状态。
	 */
	public SignalLatch(boolean signaled) {
		this.signaled = signaled;
	}
	
	/**
	 * 等待信号，如果信号在指定的超时时间内发出，直接返回；否则一直阻塞直到超时发生。
	 * @param timeoutMilliSeconds 超时毫秒数。
	 * @return 如果在指定的超时时间内收到信号则为true；否则为false。
	 * @throws InterruptedException 在阻塞时当前线程中断
	 */
	public boolean await(long timeoutMilliSeconds) throws InterruptedException {
		boolean result = false;		
		synchronized(monitor) {			
			// A pending signal returns true without waiting, and every exit clears it, so one
			// release satisfies one await.
			result = signaled; //等待前已发出信号
			long init = System.currentTimeMillis();
			//等待或超时都有可能退出wait，因此需要再次判断是否进入等待或超时
			while(!signaled) {
				//	如果在等待的过程中超时则会解锁并退出监视区
				monitor.wait(timeoutMilliSeconds);
				result = true;
				// A wakeup before the timeout only loops back; signaled decides the result.
				if((System.currentTimeMillis() - init) >= timeoutMilliSeconds) {					
					//已超时（超时的同时发出的信号仍算收到）
					result = signaled;					
					break;
				}
			}
			//	标识无信号
			signaled = false;
		}		
	    return result;
	}

	/**
	 * 发出信号
	 */
	public void release() {
		synchronized(monitor) {
			//	标识有信号
			signaled = true;
			//	唤醒
		    monitor.notify();
		}
	}

}
