/*
 * A DataCoord that also records where its value sits in the data, with -1 meaning no index.
 */
package midas.core.spatial;

import com.sleepycat.persist.model.Persistent;

import javax.measure.unit.Unit;

@Persistent
public class IndexedCoord
	extends DataCoord
{
	private static final long serialVersionUID = 7072711055562598792L;

	private int dataIndex;
	
	public static final int UNDEFINED_DATA_INDEX = -1;

	public IndexedCoord(Object type, DataCoord coord, int dataIndex)
	{
		// Reads the value in the source coordinate's own unit, so the copy keeps the same number
		// and unit with no conversion.
		this(type, coord.doubleValue(coord.unit()), coord.unit(), dataIndex);
	}

	public IndexedCoord(double value, Unit<?> unit, int dataIndex )
	{
		// The unit's string form is used as the coordinate type.
		this(unit.toString(), value, unit, dataIndex );
	}
	
	public IndexedCoord(Object type, double value, Unit unit, int dataIndex)
	{
		super(type, unit, value);
		this.dataIndex = dataIndex;

	}

	public int dataIndex()
	{
		return dataIndex;
	}

	/**
	 * No-argument constructor needed by the Berkeley DB persistence layer.
	 */
	public IndexedCoord()
	{
	}

}
