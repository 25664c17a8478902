package midas.core.catalog;

import java.io.Serializable;

import midas.core.interners.referencing.Reference;
import midas.core.spatial.ISpatialStructure;
import midas.core.spatial.ProductID;

public class MDID implements Serializable {
	public final MDPivot pivot;
	public final CoordinateGroup coordinateGroup;
	public final ProductID product;
	public final Reference<ISpatialStructure> structure;

	private final String datakey;

	private static final long serialVersionUID = 101215441199182148L;

	public MDID(MDPivot pivot, String datakey, CoordinateGroup coordinateGroup, ProductID product,
			Reference<ISpatialStructure> structure) {
		this.pivot = pivot;
		this.datakey = datakey;
		this.coordinateGroup = coordinateGroup;
		this.product = product;
		this.structure = structure;
	}

	public MDPivot pivot() {
		return pivot;
	}

	public ProductID product() {
		return product;
	}

	public CoordinateGroup group() {
		return coordinateGroup;
	}

	public ISpatialStructure structure() {
		return structure.get();
	}

	public Reference<ISpatialStructure> structureRef() {
		return structure;
	}

	public String datakey() {
		return datakey;
	}

	@Override
	public String toString() {
		return String.join(" ", pivot.toString(), product.toString(), structure.toString(), datakey);
	}

	// **************************************************
	// Equality
	// **************************************************

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof MDID))
			return false;
		MDID other = (MDID) o;
		if (!other.canEqual((Object) this))
			return false;
		Object this$pivot = this.pivot;
		Object other$pivot = other.pivot;
		if (this$pivot == null ? other$pivot != null : !this$pivot.equals(other$pivot))
			return false;
		Object this$coordinateGroup = this.coordinateGroup;
		Object other$coordinateGroup = other.coordinateGroup;
		if (this$coordinateGroup == null ? other$coordinateGroup != null
				: !this$coordinateGroup.equals(other$coordinateGroup))
			return false;
		Object this$product = this.product;
		Object other$product = other.product;
		if (this$product == null ? other$product != null : !this$product.equals(other$product))
			return false;
		Object this$structure = this.structure;
		Object other$structure = other.structure;
		if (this$structure == null ? other$structure != null : !this$structure.equals(other$structure))
			return false;
		Object this$datakey = this.datakey;
		Object other$datakey = other.datakey;
		if (this$datakey == null ? other$datakey != null : !this$datakey.equals(other$datakey))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof MDID;
	}

	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $pivot = this.pivot;
		result = result * PRIME + ($pivot == null ? 43 : $pivot.hashCode());
		Object $coordinateGroup = this.coordinateGroup;
		result = result * PRIME + ($coordinateGroup == null ? 43 : $coordinateGroup.hashCode());
		Object $product = this.product;
		result = result * PRIME + ($product == null ? 43 : $product.hashCode());
		Object $structure = this.structure;
		result = result * PRIME + ($structure == null ? 43 : $structure.hashCode());
		Object $datakey = this.datakey;
		result = result * PRIME + ($datakey == null ? 43 : $datakey.hashCode());
		return result;
	}
}
