package midas.core.catalog.grid;

public interface IGrid3D {

	/**
	 * Number of X coordinate slots.
	 * @return
	 */
	public abstract int ni();

	/**
	 * Number of Y coordinate slots
	 * @return
	 */
	public abstract int nj();

	/**
	 * Number of Z coordinate slots
	 * @return
	 */
	public abstract int nk();

	/**
	 * Test if the passed indexes are inside the grid.
	 * @param i
	 * @param j
	 * @param k
	 * @return
	 */
	public abstract boolean inGrid(int i, int j, int k);

	/**
	 * Get the value at the passed indexes.
	 * @param i
	 * @param j
	 * @param k
	 * @return
	 */
	public abstract double at(int i, int j, int k);

	/**
	 * Put a value at <i,j,k>
	 * @param i
	 * @param j
	 * @param k
	 * @param value
	 */
	public abstract void put(int i, int j, int k, double value);

	/**
	 * For interoperation with other libraries, gives out the underlying array.
	 * 
	 */
	public abstract double[][][] asDoubleArray();

}
