package midas.core.catalog.grid;

import java.io.Serializable;

/**
 * A straight up in-memory buffer for any 1-D operations.
 * 
 *
 */
public class Grid1DBuffer implements INumericGrid1D, Serializable {

	private static final long serialVersionUID = -2228125205657858332L;
	/*
	 * TODO maybe we actually need to store min, max, etc for each grid and compute only as
	 * needed: it seems to be a frequent necessity (e.g. color normalization in
	 * rendering). 
	 */
    double[] buffer;
    double min = Double.NaN;
    double max = Double.NaN;
	int ni;
	
	public static Grid1DBuffer get(int ni) {
		return new Grid1DBuffer(ni);
	}
	
	public Grid1DBuffer(int ni) {
		this(new double[ni]);
	}
	
	/**
	 * Create a buffer from a pre-allocated array. 
	 * 
	 * @param buffer1d
	 */
	public Grid1DBuffer(double[] buffer1d) {
		this.ni = buffer1d.length;
		this.buffer = buffer1d;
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
	 * Test if the passed index is inside the grid.
	 * @param i
	 * @return
	 */
	@Override
	public boolean inGrid(int i) {
		return i >= 0 && i < ni;
	}

	/**
	 * Get the value at the passed index.
	 * @param i
	 * @return
	 */
	@Override
	public double at(int i) {
		return this.buffer[i];
	}

	/**
	 * Put a value at <i>
	 * @param i
	 * @param value
	 */
	@Override
	public void put(int i, double value) {
		buffer[i] = value;
	}
	
	/**
	 * For interoperation with other libraries, gives out the underlying array.
	 * 
	 */
	@Override
	public double[] asDoubleArray() {
		return buffer;
	}

}
