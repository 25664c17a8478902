package midas.core.catalog.grid;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import midas.core.catalog.CoordinateGroup;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;

/**
 * Immutable identifier of a grid in a product catalog. Use it as a map key if
 * needed - it well implements hashcode and equals.
 * 
 * 
 *
 */
@Getter @EqualsAndHashCode @ToString
public class GridID implements Serializable {

	private static final long serialVersionUID = -5969985975436694227L;

	/**
	 * Used for reinterpolated grids, so that the provider can repeat the same
	 * request on the original data when asked to.
	 */
	private String providerLabel;
	
	/**
	 * Timeslice at which the model run started 
	 */
	private long basetime;
	/**
	 * The set of coordinates of the forecast
	 */
	private CoordinateGroup group;
	/**
	 * The timeslice of the forecasted event.
	 */
	private MDTime foretime;
	/**
	 * The product of the forecast (after product application)
	 */
	public final ProductID product;
	/**
	 * The surface of the forecast (determines the vertical and time structure)
	 */
	private SurfaceID surface;

	@ConstructorProperties({"providerLabel", "basetime", "group", "foretime", "product", "surface"})
	public GridID(String providerLabel, long basetime, CoordinateGroup group, MDTime foretime, ProductID product,
			SurfaceID surface) {
		this.providerLabel = providerLabel;
		this.basetime = basetime;
		this.group = group;
		this.foretime = foretime;
		this.product = product;
		this.surface = surface;
	}
	
}
