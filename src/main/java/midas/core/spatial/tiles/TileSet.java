/*
 * Declares a package-private lookup of raster IDs for a latitude/longitude window given by its
 * minimum and maximum corners.
 */
package midas.core.spatial.tiles;

import java.util.Set;

import midas.core.catalog.raster.RasterID;

public class TileSet {

	/**
	 * Not implemented; always returns null.
	 */
	Set<RasterID> getForWindow(float minLat, float minLon, float maxLat, float maxLon) {
		return null;
	}

}
