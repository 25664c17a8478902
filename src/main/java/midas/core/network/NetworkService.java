package midas.core.network;

/**
 * A way to retrieve a server or client connection setup
 */
public interface NetworkService {

	public void init();

	public void terminate();

}
