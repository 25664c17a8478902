package midas.core.catalog.grid;

public interface INumericGrid2D extends IGrid2D {

	/**
	 * Get the value at the passed indexes.
	 * @param i
	 * @param j
	 * @return
	 */
	public abstract double at(int i, int j);

	/**
	 * Put a value at <i,j>
	 * @param i
	 * @param j
	 * @param value
	 */
	public abstract void put(int i, int j, double value);

	/**
	 * For interoperation with other libraries, gives out the underlying array.
	 * 
	 */
	public abstract double[][] asDoubleArray();

}
