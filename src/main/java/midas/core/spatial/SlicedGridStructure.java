/*
 * Persistent spatial structure made of a time axis, a surface axis and a projecter reference. Its
 * id is a hash of a text form combining the projecter id with both axes' string forms. Equality
 * compares that id, while the hash code is computed once from the axes' hash codes and the
 * projecter id. The id and hash code are fixed at construction, so the fields they derive from
 * must be set before them.
 */
package midas.core.spatial;

import com.sleepycat.persist.model.Entity;
import com.sleepycat.persist.model.PrimaryKey;

import java.util.Set;

import midas.core.interners.referencing.Reference;
import midas.core.spatial.projections.IGridProjecter;
import midas.core.tagging.MDTaggedType;
import midas.core.util.IDUtils;

@Entity
public class SlicedGridStructure 
	extends MDTaggedType
	implements ISpatialStructure
{
	/**
	 * Primary key: the hash of toRepresentation, so structures with the same projecter id and axis
	 * text share a key.
	 */
	@PrimaryKey private String id;
	
	private ArrayAxis<MDTime> timeAxis;
	private ArrayAxis<GeodeticSurface> surfaceAxis;
	
	private Reference<IGridProjecter> projecter;
	/**
	 * Cached so hashCode does not recompute the axis hashes each time.
	 */
	private int hashCode;
	
	private static final long serialVersionUID = 6704002795927023210L;
	
	public SlicedGridStructure(Set<String> tags, ArrayAxis<MDTime> timeAxis,
			ArrayAxis<GeodeticSurface> surfaceAxis,
			Reference<IGridProjecter> projecter)
	{
		super(tags);
		this.timeAxis = timeAxis;
		this.surfaceAxis = surfaceAxis;
		this.projecter = projecter;
		// Runs after the three fields are assigned, because both derived values read them.
		this.hashCode = createHashCode();
		this.id = IDUtils.hash(toRepresentation());
	}

	public SlicedGridStructure(ArrayAxis<MDTime> timeAxis,
			ArrayAxis<GeodeticSurface> surfaceAxis,
			Reference<IGridProjecter> projecter)
	{
		// Passes null tags to the tagged base type.
		this(null, timeAxis, surfaceAxis, projecter);
	}

	@Override
	public MDAxis<MDTime> times()
	{
		return timeAxis;
	}
	
	@Override
	public MDAxis<GeodeticSurface> surfaces()
	{
		return surfaceAxis;
	}
	
	@Override
	public Reference<IGridProjecter> projecter()
	{
		return projecter;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == null)
			return false;
		
		if (o == this)
			return true;

		if (! (o instanceof ISpatialStructure))
			return false;

		ISpatialStructure that = (ISpatialStructure) o;

		// Matches any ISpatialStructure whose id is equal, not only instances of this class.
		return this.id.equals(that.id());
	}

	@Override
	public int hashCode()
	{
		return this.hashCode;
	}
	
	protected int createHashCode()
	{
		int hashCode = 0;
		// Starts from 0, so the first step yields the time axis hash. With hashes time=1,
		// surface=2 and projecter id=3, the steps give 1, then 37*1+2=39, then 17*39+3=666.
		hashCode = 0 * hashCode + timeAxis.hashCode();
		hashCode = 37 * hashCode + surfaceAxis.hashCode();
		hashCode = 17 * hashCode + projecter.getId().hashCode();
		return hashCode;
	}
	

	public String toRepresentation()
	{
		return toRepresentation(timeAxis, surfaceAxis, projecter);
	}
	
	/**
	 * Computes the same id the constructor would, without building an instance, so callers can
	 * look up a structure by its parts.
	 */
	public static String id(ArrayAxis<MDTime> timeAxis,
			ArrayAxis<GeodeticSurface> surfaceAxis,
			Reference<IGridProjecter> projecter)
	{
		String representation = toRepresentation(timeAxis, surfaceAxis, projecter);
		return IDUtils.hash(representation);
	}
	
	/**
	 * The format is |projecterId|timeAxis|surfaceAxis|, relying on each axis's toString. Axes that
	 * print alike produce the same id.
	 */
	public static String toRepresentation(ArrayAxis<MDTime> timeAxis,
			ArrayAxis<GeodeticSurface> surfaceAxis,
			Reference<IGridProjecter> projecter)
	{
		StringBuilder sb = new StringBuilder().append("|");
		sb.append(projecter.getId()).append("|");
		sb.append(timeAxis).append("|");
		sb.append(surfaceAxis).append("|");
		
		return sb.toString();
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder().append("|");
		sb.append(projecter.getId()).append("|");
		sb.append(timeAxis).append("|");
		sb.append(surfaceAxis).append("|");
		
		return sb.toString();
	}

	@Override
	public String id()
	{
		return id;
	}

	/**
	 * No-argument constructor needed by the Berkeley DB persistence layer.
	 */
	public SlicedGridStructure()
	{
	}
}
