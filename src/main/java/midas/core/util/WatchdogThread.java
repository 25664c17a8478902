/*
 * Runs the subclass's watch() repeatedly on its own thread, sleeping watchInterval ms between
 * calls, until terminate() clears a shared volatile flag. If watch() throws, the error is logged
 * and the loop waits an extra recovery pause.
 */
package midas.core.util;

import midas.core.profiler.Health;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class WatchdogThread implements Runnable {

	private static final Logger log = LoggerFactory.getLogger(WatchdogThread.class);
	
	private Thread thread;
	
	private long watchInterval;
	
	/**
	 * Volatile because terminate() writes it from another thread while the loop reads it.
	 */
	private volatile boolean isAlive = false;
	
	private long recoveryInterval = 30000;
	
	public WatchdogThread(String name, long watchInterval){
		thread = new Thread(this);
		thread.setName(name);
		this.watchInterval = watchInterval;
	}
	
	public synchronized void start() {
		if (isAlive) {
			throw new IllegalStateException("Illegal thread state");
		}
		isAlive = true;
		thread.start();
	}
	
	@Override
	public void run() {
		log.trace("Started {} thread.", thread.getName());
		// A stop request only takes effect after the current watch and sleep complete.
		while (isAlive) {
			log.trace("Watching {} thread.", thread.getName());
			try {
				watch();			
			}
			catch (Exception e) {
				log.error("Watchdog process error", thread.getName(), e);
				Health.sleep(recoveryInterval);
			}
			Health.sleep(watchInterval);
		}
		isAlive = false;
		log.trace("Stopped {} thread.", thread.getName());
	}
	
	abstract public void watch();
	
	public void terminate() {
		isAlive = false;
	}

}
