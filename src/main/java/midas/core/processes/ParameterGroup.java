/*
 * Bundles a coordinate group with arrays of products, times and surfaces, set once in the
 * constructor and exposed through getters only.
 */
package midas.core.processes;

import midas.core.catalog.CoordinateGroup;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;

public class ParameterGroup {

	CoordinateGroup group;
	ProductID[] products;
	MDTime[] times;
	SurfaceID[] surfaces;

	public ParameterGroup(final CoordinateGroup group, final ProductID[] products, final MDTime[] times, final SurfaceID[] surfaces) {
		this.group = group;
		// The arrays are kept and returned as given, not copied, so later changes made by the
		// caller show through the getters.
		this.products = products;
		this.times = times;
		this.surfaces = surfaces;
	}

	public CoordinateGroup getGroup() {
		return group;
	}

	public ProductID[] getProducts() {
		return products;
	}
	
	public MDTime[] getTimes() {
		return times;
	}

	public SurfaceID[] getSurfaces() {
		return surfaces;
	}

}
