package midas.core.spatial.index;

/**
 * A square grid of cells of one size, centred on the multiples of that size.
 */
public class GridParameters {

	private final float cellSize;

	public GridParameters(float cellSize) {
		this.cellSize = cellSize;
	}

	public float getCellSize() {
		return cellSize;
	}

	/** The index of the cell that holds the coordinate. */
	public int toGridIndex(float v) {
		return Math.round(v / cellSize);
	}
}
