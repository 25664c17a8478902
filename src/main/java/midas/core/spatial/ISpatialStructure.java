/*
 * Describes a spatial structure: a time axis and a geodetic surface axis, plus a reference to the
 * grid projecter that maps the grid.
 */
package midas.core.spatial;

import midas.core.interners.MDInterner;
import midas.core.interners.referencing.Reference;
import midas.core.spatial.projections.IGridProjecter;
import midas.core.store.object.MDMetadataObject;

/**
 * The annotation marks this type for the interner under the id cache/structures, with isCache set.
 */
@MDInterner.Internee(clazz=ISpatialStructure.class, id="cache/structures", isCache=true)
public interface ISpatialStructure
	extends MDMetadataObject
{
	MDAxis<MDTime> times();
	
	MDAxis<GeodeticSurface> surfaces();
	
	Reference<IGridProjecter> projecter();
}
