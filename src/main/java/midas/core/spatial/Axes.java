package midas.core.spatial;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Manages all known axes, interning them per type so equal axes are shared.
 * 
 */
public class Axes implements IAxes {

	public static String TYPE_MISSING = "<missing>";
	/**
	 * Axis type maps to the distinct axes of that type. Every access holds the instance lock,
	 * because HashMap is not thread-safe.
	 */
	private Map<Object,Set<ArrayAxis<?>>> axisCache;

	public Axes() {
		axisCache = new HashMap<Object, Set<ArrayAxis<?>>>();
	}

	/**
	 * Get the interned {@link ArrayAxis} with the given Coord.
	 */
	@Override
	public synchronized <D extends IndexedCoord> ArrayAxis<D> getAxis(Object type, int precision, D ... coords) {
		// Builds a fresh axis, then returns an equal stored one when present, so callers share one
		// instance.
		return intern(new ArrayAxis<>(type,precision,coords));
	}

	/**
	 * Intern an {@link ArrayAxis}
	 * @param axis
	 * @return
	 */
	@Override
	public synchronized <D extends IndexedCoord> ArrayAxis<D> intern(ArrayAxis<D> axis) {
		Set<ArrayAxis<?>> set = axisCache.get(axis.type());
		if(set==null) {
			set =  new HashSet<ArrayAxis<?>>();
			axisCache.put(axis.type(), set);
			set.add(axis);
			return axis;
		}
		// Scans with equals because HashSet cannot hand back its stored element, and the stored
		// instance is what must be returned.
		for(var storedAxis : set)
			if(axis.equals(storedAxis)) return (ArrayAxis<D>) storedAxis;
		set.add(axis);
		return axis;
	}

	/**
	 * Find a coordinate identical to the given one within the given class
	 * @param type
	 * @param coord
	 * @return
	 */
	@Override
	public synchronized DataCoord findAxisCoord(Object type, DataCoord coord) {
		// Returns the first equal coordinate in hash set order. Null when the type is unknown or
		// nothing matches.
		var set = axisCache.get(type);
		if(set==null) return null;
		for(var axis : set) {
			for(int aidx=0; aidx<axis.size(); aidx++) {
				var axisCoord = axis.coord(aidx);
				if(axisCoord.equals(coord)) return axisCoord;
			}
		}
		return null;
	}


}
