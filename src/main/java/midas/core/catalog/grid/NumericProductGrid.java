package midas.core.catalog.grid;

import java.util.Set;

import midas.core.catalog.ProductGrid;
import midas.core.spatial.ProductID;

/**
 * A {@link ProductGrid} that only contains numeric grids: gets and puts on singular values
 * are possible. Grid gets produce {@link INumericGrid2D}s.
 * 
 *
 */
public interface NumericProductGrid extends ProductGrid {

	double at(ProductID product, int x, int y);

	void put(ProductID product, IGrid2D productBuffer);

	int ni();

	int nj();

	boolean inGrid(int i, int j);

	Set<ProductID> getProducts();

	INumericGrid2D getGrid(ProductID product);

}
