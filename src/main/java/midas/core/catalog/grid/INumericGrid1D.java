package midas.core.catalog.grid;

public interface INumericGrid1D extends IGrid1D {

	/**
	 * Get the value at the passed index.
	 * @param i
	 * @return
	 */
	public abstract double at(int i);

	/**
	 * Put a value at <i>
	 * @param i
	 * @param value
	 */
	public abstract void put(int i, double value);

	/**
	 * For interoperation with other libraries, gives out the underlying array.
	 * 
	 */
	public abstract double[] asDoubleArray();

}
