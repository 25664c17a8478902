package midas.core.catalog.grid;

/**
 * Abstraction of 2-dimensional grids, possibly heterogeneous matrix-like structures providing access to
 * items by integral 2-D index.
 * 
 * @param <D>
 *            - data type contained in this grid.
 */
public interface IObjectGrid2D<D> extends IGrid2D {

	/**
	 * Number of X coordinate slots.
	 * 
	 * @return
	 */
	public int ni();

	/**
	 * Number of Y coordinate slots
	 * 
	 * @return
	 */
	public int nj();

	/**
	 * Test if the passed indexes are inside the grid.
	 * 
	 * @param i
	 * @param j
	 * @return
	 */
	public boolean inGrid(int i, int j);

	/**
	 * Get the D object at the passed indexes.
	 * 
	 * @param i
	 * @param j
	 * @return
	 */
	public D at(int i, int j);

	/**
	 * Put a D object at <i,j>
	 * 
	 * @param i
	 * @param j
	 * @param value
	 */
	public void put(int i, int j, D value);

	/**
	 * For interoperation with other libraries, gives out the underlying array.
	 * 
	 */
	public D[][] asArray();
	
	/**
	 * Return a view over the data with a subset of the original grid. If possible, 
	 * avoid or delay copying the required window.
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @return
	 */
	@Override
	public IObjectGrid2D<D> subgrid(int x, int y, int width, int height);
}
