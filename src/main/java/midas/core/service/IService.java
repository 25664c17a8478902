/*
 * Lifecycle contract for a service that can be started and terminated.
 */
package midas.core.service;

public interface IService {

	public void start();
	
	public void terminate();

}
