package midas.core.catalog.grid;

import javax.measure.converter.UnitConverter;
import javax.measure.unit.Unit;

/**
 * Extension to numeric grid that records the measurement unit of the values stored within it.
 * 
 * @see Unit
 *
 */
public interface IMeasuredGrid2D extends INumericGrid2D {

	public static class ConverterProxyGrid implements IMeasuredGrid2D {

		private IMeasuredGrid2D original;
		private Unit<?> unit;
		private UnitConverter converter;

		public ConverterProxyGrid(IMeasuredGrid2D original, Unit<?> targetUnit) {
			this.original = original;
			this.unit = targetUnit;
			this.converter = original.unit().getConverterTo(targetUnit);
		}
		
		@Override
		public double at(int i, int j) {
			return converter.convert(original.at(i, j));
		}

		@Override
		public void put(int i, int j, double value) {
			throw new UnsupportedOperationException();
		}

		@Override
		public double[][] asDoubleArray() {
			throw new UnsupportedOperationException("Heavyweight operation not supported");
		}

		@Override
		public int ni() {
			return original.ni();
		}

		@Override
		public int nj() {
			return original.nj();
		}

		@Override
		public boolean inGrid(int i, int j) {
			return original.inGrid(i, j);
		}

		@Override
		public IGrid2D subgrid(int x, int y, int width, int height) {
			return new ConverterProxyGrid((IMeasuredGrid2D)original.subgrid(x, y, width, height), unit);
		}

		@Override
		public IMeasuredGrid2D toUnits(Unit<?> unit) {
			throw new UnsupportedOperationException("TODO: should we allow chaining?");
		}

		@Override
		public Unit<?> unit() {
			return unit;
		}
		
	}
	
	/**
	 * Create a measured grid that presents the same buffer as the original, but transforms the values to work in the 
	 * desired units.
	 * 
	 * @param unit
	 * @return
	 */
	default public IMeasuredGrid2D toUnits(Unit<?> unit) {
		return new ConverterProxyGrid(this, unit);
	}
	
	/**
	 * Retrieve the units that this grid's values are expressed in.
	 * 
	 * @return
	 */
	public Unit<?> unit();
	
}
