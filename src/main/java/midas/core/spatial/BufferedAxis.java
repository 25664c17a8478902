/*
 * Keeps an axis as an int array that holds each coordinate's value multiplied by the scale and
 * rounded, and rebuilds coordinate objects from it on demand. The constructors convert coordinates
 * into these scaled ints and pass them to init. init sets scale to 10 to the power of precision
 * and caches the description and hash. Membership, equality and comparableValueAt all work on the
 * scaled ints, so values closer together than one scale step count as equal.
 */
package midas.core.spatial;

import java.util.ArrayList;
import java.util.Arrays;

import midas.core.util.IDUtils;

/**
 * An axis storing its coordinates as integer values scaled by the axis precision.
 *
 */
public class BufferedAxis<C extends DataCoord> extends GenericAxis<C> {
	

	private static final long serialVersionUID = 8858167524763846995L;

	protected int[] values;
	private int hashCode;
	protected String description;
	
	public BufferedAxis(Object type, int precision, C... coords) {
		super(type,coords[0].unit(),precision);
		var values = new int[coords.length];
		// Each value is scaled in the coordinate's own unit, not in the axis unit. With scale 100,
		// 1.234 becomes 123.
		for(int aidx=0; aidx< coords.length; aidx++) values[aidx] = coords[aidx].toComparableValue(scale);
		init(type,precision,values);
	}

	public BufferedAxis(Object type, int precision, ArrayList<C> coords) {
		super(type,coords.get(0).unit(),precision);
		var values = new int[coords.size()];
		for(int aidx=0; aidx< coords.size(); aidx++) values[aidx] = coords.get(aidx).toComparableValue(scale);
		init(type,precision,values);
	}

	protected void init(Object type, int precision, int[] values) {
		this.values = values;
		// Precision 2 gives scale 100, so a stored 123 reads back through unscaleValue as 1.23.
		this.scale = Math.pow(10, precision);
		this.description = createDescription();
		this.hashCode = createHashCode();
	}

	@Override
	public int size() { return this.values.length; }

	@Override
	public C coord(int idx) { return (C) new IndexedCoord(type(), unscaleValue(values[idx]), units(), idx); }
	
	@Override
	public double doubleValue(int idx) {
		return unscaleValue(this.values[idx]);
	}

	protected double unscaleValue(int value) {
		return value / this.scale;
	}
	
	@Override
	public boolean containsCoord(DataCoord coord) {
		// The probe is scaled with this axis's scale and must match a stored int exactly. The
		// search is a linear scan.
		int coordValue = coord.toComparableValue(this.scale);
		for(int aidx=0; aidx<size(); aidx++)
			if(this.values[aidx]==coordValue) return true;
		return false;
	}

	@Override
	public MDAxis<C> subaxis(AxisFilter<C> filter) {
		var subcoords = new ArrayList<C>();
		for(int aidx=0; aidx<size(); aidx++) {
			var coord = coord(aidx);
			if(filter.accept(coord))
				subcoords.add(coord);
		}
		// An empty selection returns null instead of an empty axis.
		if(subcoords.size()==0) return null;
		return new BufferedAxis<>(type, precision(), subcoords);
	}

	/** Get the comparable value of the datapoint at the axis. Only compare values that share this precision */
	@Override
	public long comparableValueAt(int aidx) {
		return this.values[aidx];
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
		return (E) this.type;
	}

	/**
	 * Create a visual representation of the axis coords
	 * @return
	 */
	private String createDescription() {
		var descBuilder = new StringBuilder();
		descBuilder.append(this.type.toString()).append("(");
		for(int vidx=0; vidx<values.length; vidx++) {
			descBuilder.append(this.coord(vidx).toString()).append(" ");
		}
		descBuilder.append(")");
		return descBuilder.toString();
	}

	/**
	 * Create hashcode representing the axis coords
	 * @return
	 */
	private int createHashCode() {
		this.hashCode = type.hashCode() + Arrays.hashCode(values);
		this.hashCode = IDUtils.hash(units(),hashCode);
		return hashCode;
	}

	@Override
	public boolean equals(Object o) {
		if(o==null) return false;
		if(o==this) return true;
		if(!(o instanceof MDAxis<?>)) return false; 
		GenericAxis that = (GenericAxis) o;
		if(!this.units().equals(that.units())) return false;
		if(!this.type().equals(that.type())) return false;
		if(this.size()!=that.size()) return false;
		// Values are compared position by position, so two axes holding the same values in a
		// different order are not equal.
		for(int aidx=0; aidx<size(); aidx++)
			if(that.comparableValueAt(aidx) !=  values[aidx]) return false;
		return true;
	}
}
