/*
 * Reads raster IDs through a SimpleRasterIndexer and collects the distinct providers, basetimes
 * and forecast times into sets. Lookups scan the loaded list. The list stays null until load runs.
 */
package midas.core.catalog.raster;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import midas.core.catalog.ProviderID;
import midas.core.spatial.MDTime;
import midas.core.store.raster.SimpleRasterIndexer;

public class RasterCatalog {
	private SimpleRasterIndexer indexer;
	private List<RasterID> rasters;
	private Set<ProviderID> providers;
	private Set<Long> basetimes;
	private Set<MDTime> foretimes;

	public RasterCatalog(RasterCatalogConfig conf) {
		this.indexer = new SimpleRasterIndexer(conf);

		// instantiate empty collections
		this.providers = new HashSet<>();
		this.basetimes = new HashSet<>();
		this.foretimes = new HashSet<>();
	}

	/**
	 * Each call reads the list again but adds to the existing sets, so values from earlier loads
	 * stay in them.
	 */
	public void load() {
		rasters = this.indexer.readIndex();

		for (RasterID raster : rasters) {
			this.providers.add(raster.pivot.provider());
			this.basetimes.add(raster.pivot.timestamp());
			this.foretimes.add(raster.foretime);
		}
	}

	public Set<Long> getBaseTimes() {
		return basetimes;
	}

	public Set<MDTime> getForecastTimes() {
		return this.foretimes;
	}

	public Set<ProviderID> getProviders() {
		return this.providers;
	}

	/**
	 * Checks each raster in list order and returns the first one that matches all three values, or
	 * null if none does.
	 */
	public RasterID getRaster(ProviderID id, long basetime, MDTime foretime) {
		for (RasterID raster : rasters) {
			if (!raster.pivot.provider().equals(id)) continue;
			if (raster.pivot.timestamp() != basetime) continue;
			if (!raster.foretime.equals(foretime)) continue;

			return raster;
		}

		return null;
	}
}
