/*
 * Holds the root directory for rasters, which is "output" when the no-argument constructor is
 * used.
 */
package midas.core.catalog.raster;

import java.beans.ConstructorProperties;

public class RasterCatalogConfig {
	public String rootDir = "output";

	@ConstructorProperties({ "rootDir" })
	public RasterCatalogConfig(String rootDir) {
		this.rootDir = rootDir;
	}

	public RasterCatalogConfig() {
	}
}
