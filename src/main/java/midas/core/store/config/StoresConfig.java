/*
 * Top-level list of store configurations, with a Gson hook that lets the parser read Class values.
 */
package midas.core.store.config;

import com.google.gson.GsonBuilder;

import java.util.List;

import midas.core.config.module.ClassJsonAdapter;
import midas.core.config.module.ConfigurationStore;
import midas.core.config.module.ServerConfigurationService;

public class StoresConfig {

	List<StoreConfig> stores=null;


	@ServerConfigurationService.Parser
	public static GsonBuilder buildGson(GsonBuilder builder, ConfigurationStore conf){
		// Without this adapter Gson cannot fill StoreConfig.storeType, which is a Class.
		return builder.registerTypeAdapter(Class.class, new ClassJsonAdapter());
	}

	public List<StoreConfig> getStores() {
		return stores;
	}
}
