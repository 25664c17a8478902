/*
 * Defines the persisted form of an MDID in the JE entity store and the conversions in both
 * directions. toEntry flattens an MDID into plain ids plus a PivotEntry, under a primary key
 * hashed from its identifying parts. toMDID rebuilds the MDID, resolving group and structure ids
 * through IDimensions. The FIELD_ constants give IndexDataBase the field names for opening
 * secondary indexes.
 */
package midas.core.catalog.store;

import com.sleepycat.persist.model.DeleteAction;
import com.sleepycat.persist.model.Entity;
import com.sleepycat.persist.model.PrimaryKey;
import com.sleepycat.persist.model.Relationship;
import com.sleepycat.persist.model.SecondaryKey;

import java.beans.ConstructorProperties;

import midas.core.catalog.CoordinateGroup;
import midas.core.catalog.MDID;
import midas.core.catalog.MDPivot;
import midas.core.catalog.ProviderID;
import midas.core.interners.referencing.Reference;
import midas.core.spatial.IDimensions;
import midas.core.spatial.ISpatialStructure;
import midas.core.spatial.ProductID;
import midas.core.util.IDUtils;

@Entity
public class MDIDEntry {
	@PrimaryKey
	private String key;

	/**
	 * MANY_TO_ONE means many entries may share one pivot; the same holds for basetime, productId
	 * and datakey.
	 */
	@SecondaryKey(relate=Relationship.MANY_TO_ONE, onRelatedEntityDelete=DeleteAction.CASCADE)
	private PivotEntry pivot;
	public static final String FIELD_PIVOT = "pivot";
	private String groupName;
	public static final String FIELD_GROUP = "groupName";
	@SecondaryKey(relate=Relationship.MANY_TO_ONE, onRelatedEntityDelete=DeleteAction.CASCADE)
	private Long basetime;
	public static final String FIELD_BASETIME = "basetime";
	@SecondaryKey(relate=Relationship.MANY_TO_ONE, onRelatedEntityDelete=DeleteAction.CASCADE)
	private String productId;
	public static final String FIELD_PRODUCT = "productId";
	private String structureId;
	@SecondaryKey(relate=Relationship.MANY_TO_ONE, onRelatedEntityDelete=DeleteAction.CASCADE)
	private String datakey;
	public static final String FIELD_DATAKEY = "datakey";

	public static String key(MDID mdid) {
		// Space-joins pivot, group id, product, structure and datakey, so MDIDs equal in all five
		// parts map to the same primary key.
		String representation = String.join(" ",
				mdid.pivot.toString(), mdid.group().getId(), mdid.product.toString(),
				mdid.structure.toString(), mdid.datakey());
		return IDUtils.hash(representation);
	}

	public static MDIDEntry toEntry(MDID mdid) {
		String key = key(mdid);
		// The basetime argument is taken from the pivot's timestamp, which keeps it equal to the
		// basetime inside the PivotEntry.
		return new MDIDEntry(key, PivotEntry.toEntry(mdid.pivot),
				mdid.group().getId(), mdid.pivot().timestamp(),
				mdid.product().getName(), mdid.structure.getId(), mdid.datakey());
	}

	public MDID toMDID(IDimensions dimensions) {
		return toMDID(this, dimensions);
	}

	/**
	 * Only provider id and basetime are read to rebuild the pivot; group and structure are looked
	 * up by stored id, so those ids must still be known to the dimensions.
	 */
	public static MDID toMDID(MDIDEntry mdidEntry, IDimensions dimensions) {
		ProviderID providerId = ProviderID.get(mdidEntry.getPivot().getProviderId());
		MDPivot pivot = MDPivot.get(providerId, mdidEntry.getBasetime());
		String datakey = mdidEntry.getDatakey();
		CoordinateGroup group = dimensions.structures().getCoordinateGroup(mdidEntry.getGroupName());
		ProductID productId = ProductID.get(mdidEntry.getProductId());
		Reference<ISpatialStructure> structure = dimensions.structures().getStructure(mdidEntry.getStructureId());

		return new MDID(pivot, datakey, group, productId, structure);
	}

	// For bindings.
	public MDIDEntry() {}

	/**
	 * The property names match the field names in constructor-argument order, so tools reading
	 * this annotation can map each parameter.
	 */
	@ConstructorProperties({ "key", "pivot", "groupName", "basetime", "productId", "structureId", "datakey" })
	public MDIDEntry(String key, PivotEntry pivot, String groupName, Long basetime, String productId, String structureId, String datakey) {
		this.key = key;
		this.pivot = pivot;
		this.groupName = groupName;
		this.basetime = basetime;
		this.productId = productId;
		this.structureId = structureId;
		this.datakey = datakey;
	}

	public String getKey() {
		return key;
	}

	public PivotEntry getPivot() {
		return pivot;
	}

	public String getGroupName() {
		return groupName;
	}

	public Long getBasetime() {
		return basetime;
	}

	public String getProductId() {
		return productId;
	}

	public String getStructureId() {
		return structureId;
	}

	public String getDatakey() {
		return datakey;
	}
}
