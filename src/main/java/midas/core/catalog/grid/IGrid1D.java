package midas.core.catalog.grid;

public interface IGrid1D {

	/**
	 * Number of X coordinate slots.
	 * @return
	 */
	public abstract int ni();

	/**
	 * Test if the passed index is inside the grid.
	 * @param i
	 * @return
	 */
	public abstract boolean inGrid(int i);

}
