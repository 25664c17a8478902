/*
 * Asks for the local catalog of one data-store type to be synchronized for a time range. The range
 * is held in milliseconds since the epoch, since DateFormat formats a long as such a time.
 */
package midas.core.catalog.facet;

import java.beans.ConstructorProperties;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import midas.core.store.IDataStoreService;

/** Request to synchronize local catalog with remote content */
public class CatalogSyncRequestMessage implements CatalogMessage {

	private Class<? extends IDataStoreService> type;
	private long minTime;
	private long maxTime;

	/**
	 * One formatter shared by all instances, used only by toString.
	 */
	private static final DateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	@Override public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getSimpleName());
		sb.append("[");
		// Only the range is printed; the store type is not.
		sb.append(DF.format(minTime)).append(" - ").append(DF.format(maxTime));
		sb.append("]");
		return sb.toString();
	}
	
	private static final long serialVersionUID = 341699068647277317L;
	
	/**
	 * Names the constructor parameters so bean-based deserializers can build the message from its
	 * property names.
	 */
	@ConstructorProperties({"type", "minTime", "maxTime"})
	public CatalogSyncRequestMessage(Class<? extends IDataStoreService> type, long minTime,
			long maxTime) {
		this.type = type;
		this.minTime = minTime;
		this.maxTime = maxTime;
	}
	
	public Class<? extends IDataStoreService> getType() {
		return type;
	}
	
	public long getMinTime() {
		return minTime;
	}
	
	public long getMaxTime() {
		return maxTime;
	}
}
