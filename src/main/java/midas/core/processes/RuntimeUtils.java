/*
 * Loads grids for data layer requests from a process runtime. loadLayers walks each layer ID of
 * each request and calls getData, which takes the runtime's current pivot, time and coordinate
 * group, picks the surface, loads the catalog entry, then reads an XY buffer from the reader for
 * that entry's data key.
 */
package midas.core.processes;

import java.beans.ConstructorProperties;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import midas.core.catalog.CoordinateGroup;
import midas.core.catalog.MDID;
import midas.core.catalog.MDPivot;
import midas.core.catalog.MDReader;
import midas.core.interners.referencing.Reference;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;
import midas.core.spatial.projections.IGridProjecter;

public class RuntimeUtils {

	/**
	 * Result of one lookup: the coordinates used, the projecter from the loaded entry's structure,
	 * and the grid as an untyped object.
	 */
	@Getter
	public static class MappedData {
		
		MDPivot pivot; 
		MDTime forecastTime; 
		ProductID productId;
		SurfaceID surfaceId; 
		Reference<IGridProjecter> projecter;
		Object grid;

		@ConstructorProperties({"pivot", "forecastTime", "productId", "surfaceId", "projecter", "grid"})
		public MappedData(MDPivot pivot, MDTime forecastTime, ProductID productId, SurfaceID surfaceId, Reference<IGridProjecter> projecter, Object grid) {
			this.pivot = pivot;
			this.forecastTime = forecastTime;
			this.productId = productId;
			this.surfaceId = surfaceId;
			this.projecter = projecter;
			this.grid = grid;
		}
	}
	
	public static Map<DataLayerID, Object> loadLayers(final MDRuntime runtime, final Collection<? extends DataLayerRequest> requests) {
		// An empty collection of requests gives an empty map.
		final Map<DataLayerID, Object> grids = new HashMap<>();
		for (DataLayerRequest layer: requests) {
			final DataLayerID[] datas = layer.getParameters();
			for (DataLayerID dataId: datas) {
				final MappedData data = getData(runtime, dataId);
				// DataLayerID has value equality, so an ID repeated across requests is loaded
				// again and its later grid replaces the earlier one.
				grids.put(dataId, data.getGrid());
			}
		}
		return grids;
	}
	
	public static MappedData getData(final MDRuntime runtime, final DataLayerID data) {
		final MDPivot pivot = runtime.getPivot();
		final MDTime time = runtime.getTimeCoord();
		final CoordinateGroup group = runtime.getCoordinateGroup();
		final ProductID productId = ProductID.get(data.productId);
		final SurfaceID surfaceId;
		// A null surface falls back to the runtime's current surface, so an ID built from a
		// ProductID loads that product on the active surface.
		if (data.surfaceId == null) {
			surfaceId = runtime.getSurfaceCoord();
		} else {
			surfaceId = SurfaceID.get(data.surfaceId);
		}
		
		final MDID mdid = runtime.load(pivot, group, time, productId, surfaceId);
		final MDReader reader = runtime.getReader(mdid.datakey());
		final Object grid = reader.getXYBuffer(group, time, productId, surfaceId);
		
		return new MappedData(runtime.getPivot(), runtime.getTimeCoord(), productId, surfaceId, mdid.structure().projecter(), grid);
	}
	
}
