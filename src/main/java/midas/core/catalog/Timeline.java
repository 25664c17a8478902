/*
 * Indexes the structures of one coordinate group by timestamp and then by product. The
 * per-timestamp map and the per-product MDPivotStructure are both created on the first
 * fitStructure call for that pair. Each timestamp keeps the wall-clock time of its last change,
 * and isStable compares that time against the configured stabilizing interval. A separate set
 * remembers every product ever fitted, whatever its timestamp.
 */
package midas.core.catalog;

import com.badlogic.gdx.utils.LongMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import midas.core.catalog.config.CatalogConfig;
import midas.core.spatial.ISpatialStructure;
import midas.core.spatial.ProductID;

/** Temporal catalog that holds data by timestamps */
public class Timeline {
	
	/**
	 * Bucket for one timestamp: its structures by product, plus the wall-clock millis of its last
	 * change. updateTimestamp holds Long.MAX_VALUE until a put or fitStructure stamps it.
	 */
	private class ProductMap {
		long updateTimestamp = Long.MAX_VALUE;
		Map<ProductID, MDPivotStructure> timeline = new HashMap<ProductID, MDPivotStructure>();
		public ProductMap() {
		}
		public MDPivotStructure get(ProductID product) {
			return timeline.get(product);
		}
		public void put(ProductID product, MDPivotStructure eStructure) {
			MDPivotStructure existingStructure = timeline.get(product);
			// A structure replaces the stored one, and refreshes updateTimestamp, only when it is
			// not equal to it; putting an equal structure changes nothing.
			if (!eStructure.equals(existingStructure)) {
				
				updateTimestamp =  System.currentTimeMillis();
				timeline.put(product, eStructure);
			}
		}
		public Set<ProductID> keySet() {
			return timeline.keySet();
		}
	}

	private CatalogConfig config;
	private LongMap<ProductMap> timelines = new LongMap<ProductMap>();
	private Set<ProductID> allProducts;
	
	
	public Timeline(CatalogConfig config) {
		this.config = config;
		this.allProducts = new HashSet<ProductID>();
	}
	
	public void fitStructure(long timestamp, ProductID product, ISpatialStructure structure) {
		allProducts.add(product);
		// Retrieve current map timeline
		ProductMap productMap = timelines.get(timestamp);
		if (productMap == null) { 
			productMap = new ProductMap();
			timelines.put(timestamp, productMap);
		}
			
		// Retrieve structure product map
		MDPivotStructure eStructure = productMap.get(product);
		if (eStructure == null) {
			eStructure = new MDPivotStructure(timestamp, product);
			productMap.put(product, eStructure);
		}
		eStructure.addStructure(structure);
		// Stamped even when the structure already existed, because addStructure just changed its
		// content; this restarts the stabilizing wait for the whole timestamp, not just this
		// product.
		productMap.updateTimestamp = System.currentTimeMillis();
	}
	
	/** True if all data related to a certain timestamp seems stable */
	public boolean isStable(MDPivot pivot) {
		// Precondition: the pivot's timestamp must already have been fitted, since the map lookup
		// result is used without a null check.
		ProductMap productMap = timelines.get(pivot.timestamp());
		long now =  System.currentTimeMillis();
		// Example: with the default 5000 ms interval, a timestamp last changed at t = 1000 becomes
		// stable only once now passes 6000; any later fitStructure pushes that point forward
		// again.
		return productMap.updateTimestamp + config.getStabilizingInterval() < now;
	}
	
	public MDPivotStructure getStructure(long timestamp, ProductID product) {
		ProductMap productMap = timelines.get(timestamp);
		if (productMap == null) return null;
		return productMap.get(product);
	}
	
	/** Products available at given timestamp */
	public Set<ProductID> getProducts(long timestamp) {
		// Same precondition as isStable: the timestamp must already be known. The returned set is
		// the live key set, so later fits for this timestamp show up in it.
		ProductMap productMap = timelines.get(timestamp);
		return productMap.keySet();
	}
	
	/** Any products available in timeline */
	public Set<ProductID> getProducts() {
		// Live set that only grows; it is not pruned per timestamp.
		return allProducts;
	}

}
