/*
 * Stores a 2D array of values through the Grid2DBuffer parent and pairs it with the unit that
 * unit() reports.
 */
package midas.core.catalog.grid;

import javax.measure.unit.Unit;

public class MeasuredGrid2DBuffer extends Grid2DBuffer implements IMeasuredGrid2D {

	private static final long serialVersionUID = 1653947825604231623L;
	
	private Unit<?> unit;

	public MeasuredGrid2DBuffer(double[][] values, Unit<?> units) {
		super(values);
		this.unit = units;
	}

	@Override
	public Unit<?> unit() {
		return unit;
	}

}
