package midas.core.catalog.grid;

import java.io.Serializable;

/**
 * A straight up in-memory buffer for any 2-D operations.
 * 
 *
 */
public class Grid2DBuffer implements INumericGrid2D, Serializable {

	private static final long serialVersionUID = -2228125205657858332L;
	/*
	 * TODO maybe we actually need to store min, max, etc for each grid and compute only as
	 * needed: it seems to be a frequent necessity (e.g. color normalization in
	 * rendering). 
	 */
    double[][] buffer;
    /**
     * Nothing in this class sets min or max, so both stay NaN.
     */
    double min = Double.NaN;
    double max = Double.NaN;
	int ni, nj;
	
	public static Grid2DBuffer get(int ni, int nj) {
		return new Grid2DBuffer(ni, nj);
	}
	
	public Grid2DBuffer(int ni, int nj) {
		// Java zero-fills new arrays, so every cell starts at 0.0.
		this(new double[ni][nj]);
	}
	
	/**
	 * Create a buffer from a pre-allocated array. 
	 * 
	 * @param buffer2d
	 */
	public Grid2DBuffer(double[][] buffer2d) {
		this.ni = buffer2d.length;
		// Column count comes from the first row only. An empty outer array gives 0 columns instead
		// of throwing.
		this.nj = buffer2d.length == 0 ? 0 : buffer2d[0].length;
		this.buffer = buffer2d;
	}

	/**
	 * Number of X coordinate slots.
	 * @return
	 */
	@Override
	public int ni() {
		return ni;
	}
	
	/**
	 * Number of Y coordinate slots
	 * @return
	 */
	@Override
	public int nj() {
		return nj;
	}

	/**
	 * Test if the passed indexes are inside the grid.
	 * @param i
	 * @param j
	 * @return
	 */
	@Override
	public boolean inGrid(int i, int j) {
		return i >= 0 && i < ni && j >= 0 && j < nj;
	}

	/**
	 * Get the value at the passed indexes.
	 * @param i
	 * @param j
	 * @return
	 */
	@Override
	public double at(int i, int j) {
		return this.buffer[i][j];
	}

	/**
	 * Put a value at <i,j>
	 * @param i
	 * @param j
	 * @param value
	 */
	@Override
	public void put(int i, int j, double value) {
		buffer[i][j] = value;
	}
	
	/**
	 * For interoperation with other libraries, gives out the underlying array.
	 * 
	 */
	@Override
	public double[][] asDoubleArray() {
		// This is the live array, so writes through it change this grid.
		return buffer;
	}

	/**
	 * Get the requested subgrid. Does the straightforward and stateless buffer copy.
	 * 
	 * TODO it should create a proxy that translates the access to the original grid. 
	 */
	@Override
	public INumericGrid2D subgrid(int x, int y, int width, int height) {
		
		// The subgrid is a copy, and later writes to either grid do not reach the other. Width
		// runs along i and height along j. For example, subgrid(2, 3, 4, 5) copies i 2..5 and j
		// 3..7. The window must lie inside this grid, or at() throws.
		INumericGrid2D ret = new Grid2DBuffer(width, height);
		
		for (int i = 0; i < width; i++)
			for (int j = 0; j < height; j++)
				ret.put(i, j, at(i + x, j + y));

		return ret;
	}
}
