/*
 * Read-only view of a coordinate axis: its type, unit, size, precision, and coordinates by index.
 * It can also test membership, filter into a subaxis, and compare axes through integer arrays.
 */
package midas.core.spatial;

import java.io.Serializable;
import java.util.Set;

import javax.measure.unit.Unit;

public interface MDAxis<C extends DataCoord>
	extends Serializable
{
	<E> E type();
	
	Unit<?> units();
	
	int size();
	
	C coord(int aidx);
	
	int precision();
	
	double doubleValue(int aidx);

	boolean containsCoord(DataCoord coord);

	MDAxis<C> subaxis(AxisFilter<C> filter);
	
	Set<C> asSet();
	
	/**
	 * Builds an array the same length as the axis, where slot i holds
	 * coord(i).toComparableValue(scale). An empty axis yields an empty array.
	 */
	static int[] toComparableArray(MDAxis<?> axis, int scale)
	{
		int[] values = new int[axis.size()];
		for (int idx = 0; idx < axis.size(); idx++)
		{
			values[idx] = axis.coord(idx).toComparableValue(scale);
		}
		return values;
	}

}
