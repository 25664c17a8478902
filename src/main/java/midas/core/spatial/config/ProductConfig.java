/*
 * Mutable record linking a product's input name to a common name, surface id, surface type and
 * unit, with copy support and an identity that rests solely on inputName.
 */
package midas.core.spatial.config;

import java.beans.ConstructorProperties;

import midas.core.spatial.SurfaceID;

public class ProductConfig {

	public String inputName;
	public String commonName;
	public SurfaceID surfaceId;
	public String surfaceType;
	public String unit; // TODO Should be useful for diagnosing errors.
	public boolean hide = false;

	/**
	 * Field-by-field copy in which the SurfaceID reference is shared with the source.
	 */
	public ProductConfig(ProductConfig that) {
		this.inputName = that.inputName;
		this.commonName = that.commonName;
		this.surfaceId = that.surfaceId;
		this.surfaceType = that.surfaceType;
		this.unit = that.unit;
		this.hide = that.hide;
	}

	public ProductConfig copy() {
		return new ProductConfig(this);
	}

	@Override
	public boolean equals(Object obj) {
		// Only inputName is compared, so two configs that differ in any other field still count as
		// equal, and hashCode follows the same rule.
		if (obj instanceof ProductConfig) {
			if (inputName.equals(((ProductConfig) obj).inputName)) return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return inputName.hashCode();
	}

	/**
	 * Lists the parameter names in order so java.beans tools can map properties onto this
	 * constructor.
	 */
	@ConstructorProperties({ "inputName", "commonName", "surfaceId", "surfaceType", "unit", "hide" })
	public ProductConfig(String inputName, String commonName, SurfaceID surfaceId, String surfaceType, String unit, boolean hide) {
		this.inputName = inputName;
		this.commonName = commonName;
		this.surfaceId = surfaceId;
		this.surfaceType = surfaceType;
		this.unit = unit;
		this.hide = hide;
	}

	public ProductConfig() {}
}
