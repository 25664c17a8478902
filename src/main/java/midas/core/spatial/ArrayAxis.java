/*
 * Stores an axis as a list of indexed coordinates and answers size, lookup and value queries
 * directly from that list. Both constructors pass through init, which caches a description string
 * and a hash code computed from the type, the coordinates and the units. As a result, toString and
 * hashCode are fixed once construction finishes.
 */
package midas.core.spatial;

import com.sleepycat.persist.model.Persistent;

import java.util.ArrayList;

import midas.core.util.IDUtils;

/**
 * A spatial axis backed by a list of indexed coordinates.
 * 
 */
@Persistent
public class ArrayAxis<C extends IndexedCoord> extends GenericAxis<C>{

	private static final long serialVersionUID = 8858167524763846995L;

	protected ArrayList<C> coords;
	private int hashCode;
	protected String description;
	
	public ArrayAxis(Object type, int precision, C... coords) {
		// The axis unit is taken from the first coordinate, so at least one coordinate is
		// required.
		super(type,coords[0].unit(),precision);
		this.coords = new ArrayList<>(coords.length);
		for(int aidx=0; aidx< coords.length; aidx++) this.coords.add(coords[aidx]);
		init(type,precision,this.coords);
	}

	public ArrayAxis(Object type, int precision, ArrayList<C> coords) {
		super(type,coords.get(0).unit(),precision);
		// The given list is kept without copying. The description and hash are computed only once,
		// here, so the list should not be changed afterwards.
		init(type,precision,coords);
	}

	protected void init(Object type, int precision, ArrayList<C> coords) {
		this.coords = coords;
		// Both calls read coords, so they must come after the assignment above.
		description = createDescription();
		hashCode = createHashCode();
	}

	@Override
	public int size() {
		return coords.size();
	}

	@Override
	public C coord(int idx) {
		return coords.get(idx);
	}

	@Override
	public double doubleValue(int idx) {
		var coord = coords.get(idx);
		// Returns the value in the coordinate's own unit, with no conversion to the axis units.
		return coord.doubleValue(coord.unit());
	}

	@Override
	public MDAxis<C> subaxis(AxisFilter<C> filter) {
		var subcoords = new ArrayList<C>();
		for(int aidx=0; aidx<size(); aidx++) {
			var coord = coord(aidx);
			if(filter.accept(coord))
				subcoords.add(coord);
		}
		// An empty selection returns null rather than an empty axis, so callers must check for
		// null.
		if(subcoords.size()==0) return null;
		return new ArrayAxis<>(type, precision(), subcoords);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return hashCode;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return description;
	}

	@Override
	public <E> E type() {
		return (E) type;
	}

	/**
	 * Create a visual representation of the axis coords
	 * @return
	 */
	private String createDescription() {
		var descBuilder = new StringBuilder();
		descBuilder.append(this.type.toString()).append("(");
		for(int vidx=0; vidx<coords.size(); vidx++) {
			descBuilder.append(coords.get(vidx).toString()).append(" ");
		}
		descBuilder.append(")");
		return descBuilder.toString();
	}

	/**
	 * Create hashcode representing the axis coords
	 * @return
	 */
	private int createHashCode() {
		// The type hash and the list hash are summed, then combined with the units through
		// IDUtils.hash. The field is assigned here and again in init from the return value.
		hashCode = type.hashCode() + coords.hashCode();
		hashCode = IDUtils.hash(units(),hashCode);
		return hashCode;
	}

	public ArrayAxis(){}

}
