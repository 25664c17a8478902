package midas.core.catalog.grid;

import midas.core.spatial.ISpatialStructure;

/**
 * A very lightweight description of 2-D grid and its underlying structure.
 *
 */
public class StructuredGrid {

    ISpatialStructure structure;
    Object grid;
    
}
