package midas.core;

/**
 * Simple interface for classes requiring start and stop.
 */
public interface IMiDASModule {

	/**
	 * Called by midas to start the module.
	 * @see IMiDASModule#terminate()
	 */
	public abstract void start();

	/**
	 * Called by midas to terminate the module.
	 * @see IMiDASModule#start()
	 */
	public abstract void terminate();

}
