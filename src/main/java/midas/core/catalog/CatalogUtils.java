package midas.core.catalog;

import java.util.Map;
import java.util.Set;

import midas.core.catalog.grid.INumericGrid2D;
import midas.core.catalog.grid.NumericProductGrid;
import midas.core.catalog.grid.NumericProductGridBuffer;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;
import midas.core.spatial.projections.IGridProjecter;

/**
 * Utility class for accessing MDCatalog functionality in a more efficient ways.
 */
public class CatalogUtils {

  /**
   * Helper method to fetch the MDID for a specific MDPivot.
   * @param catalog The catalog to query
   * @param providerLabel The label of the provider, supplied for more performance and ease of use than the ProviderID
   * @param basetime The base time of the pivot to lookup
   * @param group The structure group of the MDID to lookup
   * @param foretime The forecast time of the MDID to lookup
   * @param product The product of the MDID to lookup
   * @param surface The surface of the MDID to lookup
   * @return The MDID matching the criteria, or null if no match was found
   * @see MDCatalog
   * @see MDPivot
   */
  public static MDID get(MDCatalog catalog, String providerLabel, long basetime, CoordinateGroup group, MDTime foretime, ProductID product, SurfaceID surface) {
    // Every provider under the label is tried. The first non-null match is returned, so which
    // match wins depends on the set's iteration order. An empty set or no match yields null.
    Set<ProviderID> providers = ProviderID.getProviders(providerLabel);
    MDID mdid = null;
    for(ProviderID providerId : providers) {
      mdid = catalog.get(MDPivot.get(providerId, basetime), group, foretime, product, surface);
      if(mdid!=null) {
        break;
      }
    }
    return mdid;
  }

  /**
   * Returns a new grid with all products using the current reader. 
   * @see MDReader#getXYBuffer(CoordinateGroup, MDTime, ProductID, SurfaceID)
   * @param productSurfaces The products in the group to be read and surfaces to be used
   * @param proj The projecter used to calculate the buffer, this should regularly be the
   * one used by the coordinate group.
   * @return A grid for the requested products
   */
  public static NumericProductGrid getProductGrid(MDReader reader, CoordinateGroup group, MDTime foretime, Map<ProductID, SurfaceID> productSurfaces, IGridProjecter proj) {
    // The grid is sized from the projecter, so each product buffer from the reader is expected to
    // be nx by ny. An empty map yields an empty grid of that size.
    NumericProductGrid newGrid = new NumericProductGridBuffer(proj.nx(), proj.ny());
    for(ProductID productId : productSurfaces.keySet()) {
      // Each product is read with its own mapped surface, so products in one grid can come from
      // different surfaces.
      INumericGrid2D grid = reader.getXYBuffer(group, foretime, productId, productSurfaces.get(productId));
      newGrid.put(productId, grid);
    }
    return newGrid;
    //TODO generalize grids, re-check
  }

}
