/*
 * Holds a product name and a surface type as package-visible fields.
 */
package midas.core.processes;

public class DataVolumeID {

	String productId;
	String surfaceType;
	
}
