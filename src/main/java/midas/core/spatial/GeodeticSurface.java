/*
 * Coordinate for a vertical surface identified by a SurfaceID and tied to a data index. Hashing,
 * printing and ordering all go through that id.
 */
package midas.core.spatial;

import com.sleepycat.persist.model.Persistent;

@Persistent
public class GeodeticSurface 
	extends IndexedCoord
	implements Comparable<GeodeticSurface>
{
	public static final String SURFACE_COORD_TYPE = "surface";

	private static final long serialVersionUID = 6398256745549707019L;
	
	private SurfaceID id;

	public GeodeticSurface(IndexedCoord coord, String surfaceLabel) 
	{
		// The label and the coordinate are combined into a SurfaceID, and the data index is taken
		// from the coordinate.
		this(SurfaceID.get(surfaceLabel, coord), coord.dataIndex());
	}
	
	public GeodeticSurface(SurfaceID surface, int dataIndex)
	{
		super(surface.type(), surface, dataIndex);
		this.id = surface;
	}

	public SurfaceID id()
	{
		return id;
	}

	
	@Override
	public int hashCode()
	{
		return id.hashCode();
	}

	
	@Override
	public String toString()
	{
		return id.toString();
	}

	@Override
	public int compareTo(GeodeticSurface that)
	{
		// Each id's value is read in its own unit before the two are compared.
		return Double.compare(this.id.doubleValue(id.unit()), that.id.doubleValue(that.id.unit()));
	}

	public DataCoord coord() 
	{
		return id;
	}

	@Override
	public boolean equals(DataCoord coord, double scale)
	{
		// Both accepted cases delegate to the id's scaled comparison with the given coordinate,
		// and any other coordinate type is unequal.
		if (coord instanceof SurfaceID)
		{
			return this.id.equals(coord, scale);
		}
		
		if (!(coord instanceof GeodeticSurface))
			return false;
		
		return this.id.equals(coord, scale);
	}

	public GeodeticSurface()
	{
	}

}
