/*
 * Produces a two-dimensional XY buffer grid for one product at the runtime's current coordinate
 * group, time and surface. It asks the runtime to load the product against the stored pivot, then
 * reads the grid through the reader found under the loaded id's data key.
 */
package midas.core.processes;

import midas.core.catalog.CoordinateGroup;
import midas.core.catalog.MDID;
import midas.core.catalog.MDPivot;
import midas.core.catalog.MDReader;
import midas.core.catalog.grid.INumericGrid2D;
import midas.core.config.Clause;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;
import midas.core.spatial.projections.IGridProjecter;

public class SpaceSlice2D {

	private MDPivot pivot;
	private MDRuntime runtime;
	private IGridProjecter projecter;
	private Clause[] additionalClauses;

	public SpaceSlice2D(MDPivot pivot, MDRuntime runtime, Clause[] additionalClauses) {
		this.pivot = pivot;
		this.runtime = runtime;
		this.additionalClauses = additionalClauses;
	}

	public IGridProjecter getProjecter() {
		return projecter;
	}
	
	MDPivot getPivot() {
		return pivot;
	}
	
	public INumericGrid2D getXYBufferedGrid(ProductID product) {
		Clause ac = null;
		CoordinateGroup group = runtime.getCoordinateGroup();
		SurfaceID surface = null;
		// without a clause the runtime's current surface is used
		if (ac == null) {
			surface = runtime.getSurfaceCoord();
		}
		MDTime time = runtime.getTimeCoord();
		// The returned id's datakey selects which reader serves the grid on the next lines.
		MDID inputId = runtime.load(pivot, product);
		MDReader inputReader = runtime.getReader(inputId.datakey());
		return inputReader.getXYBuffer(group, time, product, surface);
	}
	

	
}
