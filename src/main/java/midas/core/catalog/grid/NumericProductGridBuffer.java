package midas.core.catalog.grid;

import midas.core.spatial.ProductID;

/**
 * An in-memory buffer containing the same scalar field expressed under different 
 * {@link ProductID}. One instance can be filled progressively using
 * a custom iteration structure. {@link Grid2DBuffer}s that don't exist are
 * created when first written to with single values. 
 * 
 *
 */
public class NumericProductGridBuffer extends ProductGridBuffer implements NumericProductGrid {

	private static final long serialVersionUID = 7199094686003289616L;

	public NumericProductGridBuffer(int ni, int nj) {
		super(ni, nj);
	}
	
	public NumericProductGridBuffer(int ni, int nj, ProductID... products) {
		super(ni, nj, products);
	}
	
	/**
	 * Retrieve or create the buffer for the passed product, and write the passed value
	 * into it.
	 * 
	 * @param product
	 * @param i
	 * @param j
	 * @param value
	 */
	public void put(ProductID product, int i, int j, double value) {
		INumericGrid2D page = (INumericGrid2D) productPages.get(product);
		if (page == null) {
			// The new page takes this container's size and starts at 0.0, so cells never written
			// read as zero.
			page = Grid2DBuffer.get(ni(), nj());
			productPages.put(product, page);
		}
		page.put(i, j, value);
	}

	@Override
	public void put(ProductID product, IGrid2D productBuffer) {
		// Pages stored here must be numeric so that the casts in getGrid and at hold.
		if (!(productBuffer instanceof INumericGrid2D))
			throw new IllegalArgumentException("Only numeric grids accepted.");			
		this.productPages.put(product, productBuffer);
	}

	@Override
	public double at(ProductID product, int i, int j) {
		// A product with no page gives null here, as put expects, so at() then throws
		// NullPointerException.
		INumericGrid2D page = getGrid(product);
		return page.at(i, j);
	}

	@Override
	public INumericGrid2D getGrid(ProductID product) {
		return (INumericGrid2D) productPages.get(product);
	}
	
}
