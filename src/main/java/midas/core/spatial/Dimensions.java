/*
 * Bundles the registries for providers, times, axes, projectors and structures with one
 * unification table per provider, and answers product lookups from those tables. The constructor
 * creates empty registries and passes the metadata persister to the projectors and structures;
 * init then loads the tables. Until init has loaded a provider's table, getProduct returns null
 * for that provider and getUnproductName falls back to the plain product name.
 */
package midas.core.spatial;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import midas.core.catalog.ProviderID;
import midas.core.catalog.Providers;
import midas.core.config.module.IConfigPersister;
import midas.core.profiler.Health;
import midas.core.spatial.config.ProductConfig;
import midas.core.spatial.config.UnificationTable;
import midas.core.store.object.IMetadataPersister;

/**
 * Holds the providers, times, axes, projectors and structures, together with 
 * the homogenization tables of each provider.
 * 
 */
public class Dimensions implements IDimensions {

	protected Providers providers;
	private Times times;
	private Axes axes;
	private Projectors projectors;
	private Structures structures;
	private Map<ProviderID,UnificationTable> homogenizationTables;

	@Inject
	public Dimensions(IConfigPersister config, IMetadataPersister metadata) {
		this.providers = new Providers();
		this.times = new Times();
		this.axes = new Axes();
		this.projectors = new Projectors(metadata);
		this.structures = new Structures(metadata);
		this.homogenizationTables = new HashMap<>();
	}
	
	@Override
	public void init(Map<String,String> homogenizationFiles) {
		for(var providerLabel : homogenizationFiles.keySet()) {
			// The label is resolved through the Providers registry created in the constructor. The
			// resulting ProviderID is the key that table() looks up later.
			var provider = this.providers.get(providerLabel);
			var path = homogenizationFiles.get(providerLabel);
			try {
				var table = UnificationTable.read(path);
				this.homogenizationTables.put(provider, table);
			} catch (Exception e) {
				// A table that fails to read is logged and skipped. The remaining providers still
				// load, and the failed provider then behaves as if it had no table.
				Health.error("Failed to read homogenization table " + path, e);
			}
		}
		
	}

	/**
	 * Managed timeseries providers
	 * @return the providers
	 */
	@Override
	public Providers providers() {
		return providers;
	}

	public Times times() {
		return times;
	}

	@Override
	public IAxes axes() {
		return axes;
	}

	@Override
	public IProjectors projectors() {
		return projectors;
	}

	@Override
	public IStructures structures() {
		return structures;
	}

	@Override
	public ProductConfig getProduct(ProviderID provider, String productName) {
		// Returns null both when the provider has no table and, depending on getConfig, when the
		// product is not in the table.
		UnificationTable table = table(provider);
		if(table==null) return null;
		return table.getConfig(productName);
	}
	
	/* (non-Javadoc)
	 * @see midas.core.spatial.IDimensions#table(midas.core.catalog.ProviderID)
	 */
	@Override
	public UnificationTable table(ProviderID provider) {
		return homogenizationTables.get(provider);
	}

	/* (non-Javadoc)
	 * @see midas.core.spatial.IDimensions#getUnproductName(midas.core.catalog.ProviderID, midas.core.spatial.ProductID, midas.core.spatial.SurfaceID)
	 */
	@Override
	public String getUnproductName(ProviderID provider, ProductID productId, SurfaceID surfaceId) {
		// The surface type is cast to String, so a surface whose type is not a String throws
		// ClassCastException here.
		return getUnproductName(provider, productId, surfaceId, (String) surfaceId.type());
	}
	
	/* (non-Javadoc)
	 * @see midas.core.spatial.IDimensions#getUnproductName(midas.core.catalog.ProviderID, midas.core.spatial.ProductID, midas.core.spatial.SurfaceID, java.lang.String)
	 */
	@Override
	public String getUnproductName(ProviderID provider, ProductID productId, SurfaceID surfaceId, String surfaceType) {
		UnificationTable table = table(provider);
		// Both fallbacks return the product's own name, so a missing table and a missing mapping
		// give the same result.
		if(table==null) return productId.name();
		var inputName = table.getInputName(productId.name(), surfaceId, surfaceType);
		if(inputName==null) return productId.name();
		return inputName;
	}




}
