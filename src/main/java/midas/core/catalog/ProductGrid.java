package midas.core.catalog;

import java.util.Set;

import midas.core.catalog.grid.IGrid2D;
import midas.core.spatial.ProductID;

/** A 2D grid containing various products from a provider */
public interface ProductGrid {

	int ni();
	int nj();
	
	/**
	 * Checks whether the cell (i, j) lies inside this grid.
	 */
	boolean inGrid(int i, int j);

	Set<ProductID> getProducts();
	
	IGrid2D getGrid(ProductID product);
	
	void put(ProductID product, IGrid2D grid);
}
