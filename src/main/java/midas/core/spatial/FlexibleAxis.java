package midas.core.spatial;

import com.badlogic.gdx.utils.Array;

import javax.measure.unit.Unit;

/**
 * Global and data-source local, addable, expandable {@link MDAxis}.
 * 
 */
public class FlexibleAxis<C extends DataCoord> extends GenericAxis<C> {
	
	private Array<C> coords;

	private static final long serialVersionUID = -2999558359214313083L;

	public FlexibleAxis(int precision, Object type, Unit<?> unit, Array<C> initialCoords) {
		super(type,unit,precision);
		// Copies the initial array, so later appends never touch the caller's array. Duplicates in
		// it are kept.
		coords = new Array<C>(initialCoords);
	}

	/**
	 * Create an axis containing all members of the given axis
	 * @param initialAxis
	 */
	public FlexibleAxis(int precision, MDAxis<C> initialAxis) {
		super(initialAxis.type(),initialAxis.units(),precision);
		coords = new Array<C>();
		// Goes through appendAxis, so repeated coordinates of the initial axis are dropped; type
		// and units always match here.
		appendAxis(initialAxis);
	}

	@Override
	public int size() {
		return coords.size;
	}

	@Override
	public C coord(int idx) {
		return coords.get(idx);
	}

	@Override
	public double doubleValue(int idx) {
		var coord = coord(idx);
		return coord.doubleValue(coord.unit());
	}

	/**
	 * Append each coordinate of the given axis not yet contained in this one
	 * @param axis
	 */
	public void appendAxis(MDAxis<C> axis) {
		// Only axes of equal type and units can be merged; otherwise IllegalArgumentException.
		if(!axis.type().equals(this.type()) || !axis.units().equals(this.units())) {
			throw new IllegalArgumentException("Cannot append incompatible axis " + axis + " to existing axis " + this);
		};
		for(int aidx=0; aidx< axis.size(); aidx++) {
			C value = axis.coord(aidx);
			// Only coordinates not yet present are added, so first-seen order is kept and a
			// repeated append adds nothing.
			if(!this.containsCoord(value)) this.coords.add(value);
		};
	}
	
	/**
	 * Whether all coordinates of the given axis are contained in this
	 * @param that
	 * @return
	 */
	public boolean contains(MDAxis<C> that) {
		for(int aidx=0; aidx< that.size(); aidx++) {
			if(!this.containsCoord(that.coord(aidx))) return false;
		}
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Rebuilt on each call because the axis can grow. Type "T" with coords a and b gives "T
		// ,a,b".
		var description = this.type.toString() + " ";
		for(int vidx=0; vidx<this.coords.size; vidx++) {
			description = String.join(",", description, this.coords.get(vidx).toString());
		}
		return description;
	}
	
	@Override
	public MDAxis<C> subaxis(AxisFilter<C> filter) {
		var subcoords = new Array<C>();
		for(int aidx=0; aidx<size(); aidx++) {
			var coord = coord(aidx);
			if(filter.accept(coord))
				subcoords.add(coord);
		}
		// Null on an empty result, matching the other axes.
		if(subcoords.size==0) return null;
		return new FlexibleAxis<C>(precision(), type(), units(), subcoords);
	}
	
}
