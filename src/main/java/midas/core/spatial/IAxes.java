/*
 * Contract for turning an axis, or a type, precision and coordinates, into an ArrayAxis, and for
 * matching a coordinate under a type.
 */
package midas.core.spatial;

public interface IAxes
{
	<D extends IndexedCoord> ArrayAxis<D> intern(ArrayAxis<D> axis);
		
	<D extends IndexedCoord> ArrayAxis<D> getAxis(Object type, int precision, D... coords);
	
	DataCoord findAxisCoord(Object type, DataCoord coord);	
}
