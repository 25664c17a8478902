/*
 * Declares a request as an array of data volume identifiers.
 */
package midas.core.processes;

public interface DataVolumeRequest {

	DataVolumeID[] getParameters();
	
}
