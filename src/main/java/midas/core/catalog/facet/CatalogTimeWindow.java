/*
 * Defines a time range for one data-store type and tests whether a time stamp of that type falls
 * in it. The bounds are milliseconds since the epoch, printed through a shared formatter.
 */
package midas.core.catalog.facet;

import java.beans.ConstructorProperties;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import midas.core.store.IDataStoreService;

/** Defines a time slot of interest of a MeteoCatalog */
public class CatalogTimeWindow {

	private long minTime;
	private long maxTime;
	/**
	 * Package-private, unlike the bounds.
	 */
	Class<? extends IDataStoreService> type;
	
	private static final DateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Both bounds are inclusive: for [100, 200], 200 matches and 201 does not. The store type must
	 * be the same class, not a subclass, and a null dataStoreType throws.
	 */
	public boolean inWindow(long time, Class<? extends IDataStoreService> dataStoreType) {
		return dataStoreType.equals(type) && (minTime <= time) && (time <= maxTime);
	}
	
	@Override public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append(DF.format(minTime)).append(" - ").append(DF.format(maxTime));
		sb.append("]");
		return sb.toString();
	}
	
	@ConstructorProperties({"minTime", "maxTime", "type"})
	public CatalogTimeWindow(long minTime, long maxTime, Class<? extends IDataStoreService> type) {
		this.minTime = minTime;
		this.maxTime = maxTime;
		this.type = type;
	}

	public long getMinTime() {
		return minTime;
	}

	public long getMaxTime() {
		return maxTime;
	}
	
	public Class<? extends IDataStoreService> getType() {
		return type;
	}
}
