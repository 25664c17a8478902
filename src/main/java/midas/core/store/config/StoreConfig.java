/*
 * Describes one data store: its id, the IDataStoreService implementation to run, the folders for
 * static, archive, operative, cache and error data, and watch settings. The folder getters build
 * absolute paths by prefixing Environment.MiDAS_HOME.
 */
package midas.core.store.config;

import midas.core.Environment;
import midas.core.store.IDataStoreService;

public class StoreConfig {

	public String id;
	public Class<? extends IDataStoreService> storeType;
	public String datasetsDir="data/static/";
	public String archiveDir="data/archive/";
	public String operativeDir="data/operative/";
	public String cacheDir="data/cache/";
	public String errorsDir="data/error/";

	long watchInterval=1000;
	boolean retriggerOnStartup=false;

	public String getDatasetsDir() {
		// Plain string concatenation, so nothing is inserted between the home and the relative
		// folder, and each folder keeps its trailing slash.
		return Environment.MiDAS_HOME+datasetsDir;
	}
	public String getArchiveDir() {
		return Environment.MiDAS_HOME+archiveDir;
	}
	public String getOperativeDir() {
		return Environment.MiDAS_HOME+operativeDir;
	}
	public String getCacheDir() {
		return  Environment.MiDAS_HOME+cacheDir;
	}
	public String getErrorsDir() {
		return  Environment.MiDAS_HOME+errorsDir;
	}


	public String getId() {
		return id;
	}
	public Class<? extends IDataStoreService> getStoreType() {
		return storeType;
	}
	public long getWatchInterval() {
		return watchInterval;
	}
	public boolean isRetriggerOnStartup() {
		return retriggerOnStartup;
	}

}
