/*
 * Time coordinate of one of three kinds. INTERVAL holds an offset only, TIME holds an absolute
 * base time, and INDEX holds a base labelled by its data index. The constructor checks that base
 * and interval are not both set, stores the value in milliseconds, builds a display name and fixes
 * the hash. Times compare only with times of the same kind.
 */
package midas.core.spatial;

import com.google.common.base.Preconditions;
import com.sleepycat.persist.model.Persistent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.measure.quantity.Duration;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

import midas.core.util.MDUnits;
import midas.core.util.times.TimeUtils;

@Persistent
public class MDTime
	extends IndexedCoord
	implements Comparable<MDTime>
{
	private static final long serialVersionUID = -7826935971645662263L;
		
	public static final String INTERVAL = "INTERVAL";
	public static final String TIME = "TIME";
	public static final String INDEX = "INDEX";

	public static Unit<Duration> UNIT = SI.MILLI(SI.SECOND);
		
	private String name;
	
	private long base;

	private long interval;
	
	private long target;
		
	/**
	 * Names absolute times as day-month-year, underscore, hour and minute, with a Z suffix, in the
	 * TimeUtils zone.
	 */
	private static DateFormat DATE_FMT = new SimpleDateFormat("dd-MM-yyyy_HHmm'Z'");
	static {
		DATE_FMT.setTimeZone(TimeUtils.TIMEZONE);
	}
	
	public MDTime(String type, long base, long interval, int dataIndex)
	{
		super(type, Double.NaN, UNIT, dataIndex);
		// Both being non-zero is rejected, while both being zero is allowed.
		if (base != 0 && interval != 0)
			throw new IllegalArgumentException(
					"Basetime only or interval only times only, " +
							"only."
					);
		
		this.base = base;
		this.interval = Preconditions.checkNotNull(interval);
		// Because at least one of the two is zero, the target equals whichever of them was set.
		this.target = base + interval;
				
		switch(type)
		{
		case INTERVAL:
			if (base != 0)
				throw new IllegalArgumentException("Cannot specify basetime for time intervaal");
			this.value = interval;
			this.unit = MDUnits.MILLISECOND;
			// For example, an interval of 10800000 ms is 3 hours, which gives the name "+003".
			this.name = "+" + hourOffsetStr();
			break;
		// Falls through into TIME so that the interval check applies, and the type test below
		// keeps the index label.
		case INDEX:
			this.name = "index["+dataIndex+"]";
		case TIME:
			if (interval != 0)
				throw new IllegalArgumentException("Cannot specify interval for basetime");
			this.value = base;
			this.unit = MDUnits.MILLISECOND;
			if (!INDEX.equals(type))
				this.name = DATE_FMT.format(base);
			break;
		}
		// The hash comes from the millisecond value scaled by the superclass DEFAULT_SCALE.
		this.hashCode = (int) toComparableValue(doubleValue(unit()), DEFAULT_SCALE);
	}

	public long base()
	{
		return this.base;
	}

	public long interval()
	{
		return this.interval;
	}
	
	public String hourOffsetStr()
	{
		return String.format("%03d", (long) this.doubleValue(SI.SECOND.times(3600)));
	}
	
	public String getIntervalString()
	{
		// Converts milliseconds to whole seconds, truncating.
		long seconds = (long) this.doubleValue(UNIT) / 1000;
		
		return getIntervalString(seconds);
	}

	
	@Override
	public String toString()
	{
		return name;
	}
	
	@Override
	public int compareTo(MDTime that)
	{
		// Comparing an INTERVAL with a TIME, for example, throws instead of ordering them.
		if(! this.type().equals(that.type()))
			throw new IllegalArgumentException("Illegal comparison - different time types");
		
		return Double.compare(this.doubleValue(this.unit()), that.doubleValue(this.unit()));

	}
	
	/**
	 * Picks the largest unit that divides the seconds exactly: 90 gives "90sec", 5400 gives
	 * "90min", 7200 gives "2hr", 86400 gives "1days", and 0 gives "0days".
	 */
	public static String getIntervalString(long seconds)
	{
		if (seconds % 60 != 0)
			return seconds + "sec";
		
		long minutes = seconds / 60;
		
		if (minutes % 60 != 0)
			return minutes + "min";
		
		long hours = minutes / 60;
		
		if (hours % 24 != 0)
			return hours + "hr";
		
		long days = hours / 24;		
		return days + "days";
	}
	
	public static MDTime getInterval(long interval, int dataindex)
	{
		return new MDTime(INTERVAL, 0, interval, dataindex);		
	}

	public MDTime()
	{
		
	}

	public long getTarget()
	{
		return this.target;
	}

}
