/*
 * Reader for grids that also offers a readIds operation over a collection of identifiers. It takes
 * grids for a time and surface, either as a ProductGrid or as a plain 2D grid with its product.
 */
package midas.core.store.grid;

import java.util.Collection;

import midas.core.catalog.MDID;
import midas.core.catalog.MDReader;
import midas.core.catalog.ProductGrid;
import midas.core.catalog.grid.IGrid2D;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;

/**
 * The Interface GridSubstrate.
 */
public interface GridSubstrate extends MDReader {

    public void readIds(Collection<MDID> in);

    public void putGrid(MDTime time, SurfaceID surface, ProductGrid grid);

    public void putGrid(ProductID product, MDTime time, SurfaceID surface, IGrid2D grid);


}
