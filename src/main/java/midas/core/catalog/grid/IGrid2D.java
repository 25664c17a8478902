package midas.core.catalog.grid;

public interface IGrid2D {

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
	 * Test if the passed indexes are inside the grid.
	 * @param i
	 * @param j
	 * @return
	 */
	public abstract boolean inGrid(int i, int j);
	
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
	public IGrid2D subgrid(int x, int y, int width, int height);
	
}
