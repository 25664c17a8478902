package midas.core.catalog.config;

import java.util.HashMap;
import java.util.Map;

public class CatalogConfig {

	/** Frequency at which to detect catalog changes */
	private long watchInterval = 1000;
	public long getWatchInterval() { return watchInterval; }
	
	/**
	 * In milliseconds
	 */
	private long stabilizingInterval = 5000;
	public long getStabilizingInterval() { return stabilizingInterval; }
	
	private Map<String, String> homogenizationTables = new HashMap<String, String>();

	public Map<String, String> getHomogenizationTables() { return homogenizationTables; }
	/**
	 * Default caching duration in ms
	 */
	private long defaultCachingDuration = 60L * 60L * 1000L;
	public long getDefaultCachingDuration() {
		return defaultCachingDuration;
	}
	
}
