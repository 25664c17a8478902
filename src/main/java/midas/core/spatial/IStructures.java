/*
 * Resolves spatial structures as references, either from a generic configuration or from an id.
 * Resolves coordinate groups from an id, from an id with a cdfId and a projecter, or from a
 * projecter alone.
 */
package midas.core.spatial;

import midas.core.catalog.CoordinateGroup;
import midas.core.interners.referencing.Reference;
import midas.core.spatial.projections.IGridProjecter;

public interface IStructures
{
	Reference<ISpatialStructure> getStructure(GenericSpatialStructureConf conf);
	
	Reference<ISpatialStructure> getStructure(String id);

	CoordinateGroup getCoordinateGroup(String id);
	
	CoordinateGroup getCoordinateGroup(String id, String cdfId, Reference<IGridProjecter> projecter);

	CoordinateGroup getCoordinateGroup(IGridProjecter projecter);

}
