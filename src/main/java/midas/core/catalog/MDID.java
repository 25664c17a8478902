/*
 * Immutable key for one item of catalog data, made of its pivot, coordinate group, product, a
 * reference to its spatial structure and a data key. Equality and hashing use all five fields, so
 * keys work in the catalog's hash sets and in its remove-by-equals on the pending queue.
 * structure() dereferences the reference on each call, while equality compares the references
 * themselves.
 */
package midas.core.catalog;

import java.io.Serializable;

import midas.core.interners.referencing.Reference;
import midas.core.spatial.ISpatialStructure;
import midas.core.spatial.ProductID;

public class MDID implements Serializable {
	public final MDPivot pivot;
	public final CoordinateGroup coordinateGroup;
	public final ProductID product;
	/**
	 * The reference is stored rather than the structure; equality relies on the reference's own
	 * equals.
	 */
	public final Reference<ISpatialStructure> structure;

	/**
	 * Part of equality, so two keys that differ only in data key are distinct entries.
	 */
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
		// The coordinate group is not printed, so two unequal keys can have the same text.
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
		// The reverse canEqual check keeps equals symmetric if a subclass narrows what it accepts.
		if (!other.canEqual(this))
			return false;
		if (this.pivot == null ? other.pivot != null : !this.pivot.equals(other.pivot))
			return false;
		if (this.coordinateGroup == null ? other.coordinateGroup != null : !this.coordinateGroup.equals(other.coordinateGroup))
			return false;
		if (this.product == null ? other.product != null : !this.product.equals(other.product))
			return false;
		if (this.structure == null ? other.structure != null : !this.structure.equals(other.structure))
			return false;
		if (this.datakey == null ? other.datakey != null : !this.datakey.equals(other.datakey))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof MDID;
	}

	@Override
	public int hashCode() {
		// Null fields hash to 43 and each field is folded in with factor 59, in step with the
		// fields compared in equals.
		int PRIME = 59;
		int result = 1;
		result = result * PRIME + (this.pivot == null ? 43 : this.pivot.hashCode());
		result = result * PRIME + (this.coordinateGroup == null ? 43 : this.coordinateGroup.hashCode());
		result = result * PRIME + (this.product == null ? 43 : this.product.hashCode());
		result = result * PRIME + (this.structure == null ? 43 : this.structure.hashCode());
		result = result * PRIME + (this.datakey == null ? 43 : this.datakey.hashCode());
		return result;
	}
}
