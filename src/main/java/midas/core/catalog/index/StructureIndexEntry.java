/*
 * Stores a spatial structure as a Berkeley DB Java Edition persistent entity under a string
 * primary key. Five fields are secondary keys, so the stored entries can be looked up by provider,
 * basetime, product, surface type or projecter. Every field is set once through the constructor
 * and is only read afterwards.
 */
package midas.core.catalog.index;

import com.sleepycat.persist.model.Entity;
import com.sleepycat.persist.model.PrimaryKey;
import com.sleepycat.persist.model.Relationship;
import com.sleepycat.persist.model.SecondaryKey;

import java.beans.ConstructorProperties;

import midas.core.catalog.ProviderID;
import midas.core.interners.referencing.Reference;
import midas.core.spatial.ISpatialStructure;
import midas.core.spatial.ProductID;
import midas.core.spatial.projections.IGridProjecter;

@Entity
public class StructureIndexEntry {
	@PrimaryKey private String key;
	/**
	 * MANY_TO_ONE lets many entries share one value of this key, and the same holds for the four
	 * keys below.
	 */
	@SecondaryKey(relate = Relationship.MANY_TO_ONE) private ProviderID provider;
	@SecondaryKey(relate = Relationship.MANY_TO_ONE) private Long basetime;
	@SecondaryKey(relate = Relationship.MANY_TO_ONE) private ProductID productId;
	@SecondaryKey(relate = Relationship.MANY_TO_ONE) private String surfaceType;
	@SecondaryKey(relate = Relationship.MANY_TO_ONE) private Reference<IGridProjecter> projecter;
	/**
	 * This field is not indexed, so it can only be reached through an entry found by one of the
	 * keys above.
	 */
	private ISpatialStructure structure;

	/**
	 * The names must follow the order of the parameters, because reordering one without the other
	 * would bind values to the wrong fields.
	 */
	@ConstructorProperties({ "key", "provider", "basetime", "productId", "surfaceType", "projecter", "structure" })
	public StructureIndexEntry(String key, ProviderID provider, Long basetime, ProductID productId, String surfaceType, Reference<IGridProjecter> projecter,
			ISpatialStructure structure) {
		this.key = key;
		this.provider = provider;
		this.basetime = basetime;
		this.productId = productId;
		this.surfaceType = surfaceType;
		this.projecter = projecter;
		this.structure = structure;
	}

	public String getKey() {
		return key;
	}

	public ProviderID getProvider() {
		return provider;
	}

	public Long getBasetime() {
		return basetime;
	}

	public ProductID getProductId() {
		return productId;
	}
	
	public String getSurfaceType() {
		return surfaceType;
	}

	public Reference<IGridProjecter> getProjecter() {
		return projecter;
	}

	public ISpatialStructure getStructure() {
		return structure;
	}
}
