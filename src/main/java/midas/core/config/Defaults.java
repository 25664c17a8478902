/*
 * Shared integer precision settings, one per coordinate kind plus a general default.
 */
package midas.core.config;

public class Defaults {
	// Precision parameters
	public final static int SURFACE_COORD_PRECISION = 1;
	public final static int RASTER_COORD_PRECISION = 3;
	public final static int TIME_COORD_PRECISION = 0;
	public final static int DEFAULT_PRECISION = 5;
}
