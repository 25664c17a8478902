/*
 * Abstract axis that pairs a coordinate type object and a unit with a decimal scale derived from a
 * precision, while subclasses supply size() and coord(). Equality, hashing and membership compare
 * coordinates as scaled long values, after conversion to the axis unit, so values that agree to
 * the axis precision match.
 */
package midas.core.spatial;

import com.google.common.base.Preconditions;
import com.sleepycat.persist.model.Persistent;

import java.util.HashSet;
import java.util.Set;

import javax.measure.unit.Unit;

import midas.core.util.IDUtils;

@Persistent
public abstract class GenericAxis<C extends DataCoord> 
	implements MDAxis<C>
{
	protected Object type;
	private Unit<?> unit;
	/**
	 * Holds 10^precision, so precision 3 gives a scale of 1000, and precision() recovers 3 from it
	 * by rounding log10.
	 */
	protected double scale;
	
	private static final long serialVersionUID = -84295473332929672L;
	
	public GenericAxis(Object type, Unit unit, int precision)
	{
		this.type = Preconditions.checkNotNull(type);
		this.unit = Preconditions.checkNotNull(unit);			

		scale = Math.pow(10, precision);
	}
	
	@Override
	public Unit units()
	{
		return unit;
	}
	
	@Override
	public <E> E type()
	{
		return (E) type;
	}
		
	protected long scaleValue(double value)
	{
		// The cast truncates toward zero rather than rounding: 1.2345 at scale 1000 gives 1234,
		// and -1.2345 gives -1234.
		return (long) (value * scale);
	}
	
	// TODO any way to get rid of double->int conversion?
	public long comparableValueAt(int aidx)
	{
		// The coordinate is converted to this axis's unit before scaling, so the result is in the
		// axis unit.
		return scaleValue(coord(aidx).doubleValue(units()));
	}

	@Override
	public int precision()
	{
		return (int) Math.round(Math.log10(scale));
	}
	
	@Override
	public boolean containsCoord(DataCoord coord)
	{
		// Linear scan that passes the axis scale to each coordinate's own comparison.
		for (int aidx = 0; aidx < size(); aidx++)
			if (coord.equals(coord(aidx), scale))
			{
				return true;
			}
		
		return false;
	}

	@Override	
	public boolean equals(Object o)
	{
		if (o == null)
			return false;
		
		if (o == this)
			return true;
			
		if (! (o instanceof MDAxis<?>))
			return false;

		GenericAxis<C> that = (GenericAxis<C>) o;

		if (! this.units().equals(that.units()))
			return false;
		
		if (! this.type().equals(that.type()))
			return false;
		
		if (this.size() != that.size())
			return false;
		
		// Axes are equal only when their scaled values match position by position, so the same
		// values in another order are not equal.
		for (int aidx = 0; aidx < size(); aidx++)
		{
			if (this.comparableValueAt(aidx) != that.comparableValueAt(aidx))
				return false;
		}
		
		return true;
	}

	@Override
	public int hashCode()
	{
		int hash = IDUtils.hash(units(), type().hashCode());
		for (int aidx = 0; aidx < size(); aidx++)
			hash = 31 * hash + Long.hashCode(comparableValueAt(aidx));
		return hash;
	}
	
	@Override
	public Set<C> asSet()
	{
		// Duplicate coordinates collapse and axis order is lost.
		Set<C> set = new HashSet<C>();
		for (int cidx = 0; cidx < size(); cidx++)
		{		
			set.add(coord(cidx));
		}			
		return set;
	}

	/**
	 * No-argument constructor needed by the Berkeley DB persistence layer.
	 */
	public GenericAxis()
	{
	}

}
