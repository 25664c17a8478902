/*
 * Declares what a connection reading catalog data must offer: a pivot structure, a begin/end pair,
 * and getters that return 1D, 2D or 3D grids picked by time, product and surface or tag, plus
 * string attributes.
 */
package midas.core.catalog;

import midas.core.catalog.grid.IGrid1D;
import midas.core.catalog.grid.IGrid2D;
import midas.core.catalog.grid.IGrid3D;
import midas.core.spatial.MDAxis;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;

public interface MDReader {

	/** Get pivot structure for this connection */
	public MDPivot pivot();
	
	public void begin();
	public void end();
	
	/**
	 * The grid type G is inferred from the call site, not from the arguments, so each caller picks
	 * which IGrid1D subtype it receives.
	 */
	public <G extends IGrid1D> G getZBuffer(MDTime time, ProductID product, MDAxis<SurfaceID> surfaces, float zMin, float zMax);
	
	public <G extends IGrid2D> G getXYBuffer(CoordinateGroup group, MDTime time, ProductID product, SurfaceID surface);
	public IGrid3D getXYZBuffer(MDTime time, ProductID product, String tag);

	@Deprecated
	public ProductGrid getProductGrid(CoordinateGroup group, MDTime time, SurfaceID surface);
	
	public String getAttribute(String id);
}
