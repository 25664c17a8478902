/*
 * A two-dimensional slice keyed by pivot, product, forecast time and surface, carrying an
 * IGridProjecter; Lombok supplies getters, plus equals and hashCode over all five fields.
 */
package midas.core.catalog.slices;

import java.beans.ConstructorProperties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import midas.core.catalog.MDPivot;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;
import midas.core.spatial.projections.IGridProjecter;

@Getter
@EqualsAndHashCode
public class Slice2D implements ISlice {
	/**
	 * Fields are package-private and non-final, so same-package code can change them after
	 * construction and thereby change equality and hash results.
	 */
	MDPivot pivot;
	ProductID product;
	MDTime forecastTime;
	SurfaceID surface;
	IGridProjecter projecter;

	// declares the constructor used in serialisation/deserialisation
	@ConstructorProperties({ "pivot", "product", "forecastTime", "surface", "projecter" })
	public Slice2D(MDPivot pivot, ProductID product, MDTime forecastTime, SurfaceID surface, IGridProjecter projecter) {
		this.pivot = pivot;
		this.product = product;
		this.forecastTime = forecastTime;
		this.surface = surface;
		this.projecter = projecter;
	}
}
