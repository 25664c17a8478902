/*
 * A Guice module for the server. It maps each facet to the dispatcher class that handles it and
 * binds the store and configuration interfaces to their server implementations. It also provides
 * the stores configuration, read from a JSON file.
 */
package midas.core.application;

import com.google.inject.Provides;
import com.google.inject.Singleton;

import midas.core.Environment;
import midas.core.catalog.facet.CatalogDispatcher;
import midas.core.config.Capabilities;
import midas.core.config.facet.ConfigurationDispatcher;
import midas.core.config.module.ConfigUtils;
import midas.core.config.module.ConfigurationStore;
import midas.core.config.module.IConfigPersister;
import midas.core.config.module.ServerConfigurationPersister;
import midas.core.config.module.ServerConfigurationService;
import midas.core.store.IStores;
import midas.core.store.Stores;
import midas.core.store.config.StoresConfig;
import midas.core.store.facet.BuffersDispatcher;
import midas.core.store.object.IMetadataPersister;

/**
 * The capabilities of the MiDAS server: the facets it serves and the services behind them.
 */
public class ServerCapabilities extends Capabilities {

	/** The stores configuration file, in the home's etc folder */
	public static final String STORES_CONFIG = "stores.json";

	@Override
	public void initFacets() {
		// The lifecycle facet is declared without a dispatcher class.
		bindFacet(LIFECYCLE, null);
		bindFacet(CONFIGURATION, ConfigurationDispatcher.class);
		bindFacet(CATALOG, CatalogDispatcher.class);
		bindFacet(BUFFERS, BuffersDispatcher.class);
	}

	@Override
	public void configure() {
		bind(ConfigurationStore.class).to(ServerConfigurationService.class);
		bind(IStores.class).to(Stores.class);
		bind(IConfigPersister.class).to(ServerConfigurationPersister.class);
		// One class serves as both the configuration persister and the metadata persister.
		bind(IMetadataPersister.class).to(ServerConfigurationPersister.class);
		// The facet bindings in the superclass are made after these interface bindings.
		super.configure();
	}

	@Provides
	@Singleton
	public StoresConfig storesConfig(ServerConfigurationService config) {
		// Because of @Singleton, the file is read once per injector. The path joins the
		// environment's config folder with stores.json, and parsing uses the Gson parser the
		// configuration service builds for StoresConfig.
		return ConfigUtils.read(Environment.file(Environment.MiDAS_CONFIG_PATH + STORES_CONFIG),
				config.buildGsonParser(StoresConfig.class), StoresConfig.class);
	}
}
