/*
 * Holds a time axis, a surface axis, a projecter reference and tags, and turns them into a
 * SlicedGridStructure on request. Structures reads the getters to compute the structure id first,
 * and calls createStructure only when no stored structure has that id.
 */
package midas.core.spatial;

import java.util.Set;

import midas.core.interners.referencing.Reference;
import midas.core.spatial.projections.IGridProjecter;

public class GenericSpatialStructureConf 
	implements SpatialStructureConf
{
	private ArrayAxis<MDTime> timeAxis;
	private ArrayAxis<GeodeticSurface> surfaceAxis;
	private Reference<IGridProjecter> projecter;
	private Set<String> tags;
	
	public GenericSpatialStructureConf(
			ArrayAxis<MDTime> timeAxis, 
			ArrayAxis<GeodeticSurface> surfaceAxis,
			Reference<IGridProjecter> projecterRef, Set<String> tags)
	{
		this.timeAxis = timeAxis;
		this.surfaceAxis = surfaceAxis;
		this.projecter = projecterRef;
		this.tags = tags;
	}
	
	@Override
	public ISpatialStructure createStructure()
	{
		// Each call builds a new structure, and the stored fields are passed on as they are.
		return new SlicedGridStructure(tags, timeAxis, surfaceAxis, projecter);
	}

	public ArrayAxis<MDTime> getTimeAxis()
	{
		return timeAxis;
	}

	public ArrayAxis<GeodeticSurface> getSurfaceAxis()
	{
		return surfaceAxis;
	}

	public Reference<IGridProjecter> getProjecter()
	{
		return projecter;
	}

	public Set<String> getTags()
	{
		return tags;
	}
}
