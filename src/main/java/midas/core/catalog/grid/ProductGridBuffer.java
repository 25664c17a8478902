package midas.core.catalog.grid;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import midas.core.catalog.ProductGrid;
import midas.core.spatial.ProductID;

/**
 * An in-memory buffer containing the same scalar field expressed under different 
 * {@link ProductID}. One instance can be filled progressively using
 * a custom iteration structure.
 * 
 *
 */
public class ProductGridBuffer implements ProductGrid, Serializable {

	private static final long serialVersionUID = -285477444834878981L;
	
	public ProductGridBuffer(int ni, int nj) {
		this.ni = ni;
		this.nj = nj;
	}
	
	public ProductGridBuffer(int ni, int nj, ProductID... products) {
		this(ni, nj);
		for (ProductID product : products)
			createProductBuffer(product);
	}

	protected Map<ProductID, IGrid2D> productPages = new HashMap<>();
	private int ni;
	private int nj;
	

	@Override
	public void put(ProductID product, IGrid2D productBuffer) {
		this.productPages.put(product, productBuffer);
	}

	@Override
	public IGrid2D getGrid(ProductID product) {
		return productPages.get(product);
	}
	
	@Override
	public Set<ProductID> getProducts() {
		return productPages.keySet();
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
	 * Create an empty {@link Grid2DBuffer} and store it for the passed product, so that it
	 * can be retrieved via {@link #getGrid(ProductID)}.
	 * Throws an exception if we already contain a buffer for the passed product.
	 * 
	 * @param product the {@link ProductID} that the buffer will contain.
	 * @return the new buffer
	 */
	public Grid2DBuffer createProductBuffer(ProductID product) {
		if (getGrid(product) != null)
			throw new RuntimeException("Product grid buffer for " + product + " already exists.");
		Grid2DBuffer buffer = Grid2DBuffer.get(ni, nj);
		put(product, buffer);
		return buffer;
	}

}
