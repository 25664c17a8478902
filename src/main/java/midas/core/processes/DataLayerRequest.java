/*
 * Declares a request as an array of data layer identifiers.
 */
package midas.core.processes;

public interface DataLayerRequest {

	DataLayerID[] getParameters();
	
}
