/*
 * Builds one data store per configured entry by calling its four-argument constructor
 * reflectively, and keeps the stores in a map keyed by each store's concrete class. A store that
 * cannot be built is reported to Health and left out. init then clears each store when the
 * environment asks for it and starts it. get, getForSubstrate and getStores read the same map, and
 * terminate shuts every registered store down.
 */
package midas.core.store;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import midas.core.Environment;
import midas.core.catalog.config.CatalogConfig;
import midas.core.config.module.IConfigPersister;
import midas.core.profiler.Health;
import midas.core.store.config.StoreConfig;
import midas.core.store.config.StoresConfig;
import midas.core.store.object.IMetadataPersister;

/**
 * Stores
 * Manager for all data store services
 */
@Singleton
public class Stores implements IStores {

	/** Maps store type class to instances */
	private Map<Class<? extends IDataStoreService>, IDataStoreService> stores;

	/** Catalog settings that will propagate to each store instance */
	private CatalogConfig catalogConfig;

	/** Stores configuration */
	private StoresConfig storesConfig;

	@Inject
	public Stores(
			CatalogConfig catalogConfig,
			StoresConfig storesConfig,
			IConfigPersister configPersister,
			IMetadataPersister metadataPersister) {

		this.catalogConfig = Preconditions.checkNotNull(catalogConfig);
		this.storesConfig = Preconditions.checkNotNull(storesConfig);
		this.stores = new HashMap<>();

		/*
		 * Instantiate stores
		 */
		for (StoreConfig storeConfig : storesConfig.getStores()) {
			// createStore returns null on a reflective failure, and the null check keeps such
			// stores out of the map; a duplicate concrete class still throws from registerStore
			// and aborts construction.
			IDataStoreService store = createStore(catalogConfig, storeConfig, 
					configPersister, metadataPersister);
			if (store != null)
				registerStore(store);
		}
	}

	@Override
	public void init() {
		stores.values().forEach(store -> {
			// Clearing runs before init, so a store starts from empty data; any Throwable from
			// init is caught so that one failing store does not stop the others.
			if(Environment.shouldClearData())
				store.clear();
			try {
				store.init();
			}
			catch (Throwable e) {
				Health.error("Failed to initialize data store", e);
			}
		});
	}


	@SuppressWarnings("unchecked")
	@Override
	public <E extends IDataStoreService> E get(Class<E> type) {
		// Keys are exact runtime classes, so asking for an interface or superclass of a registered
		// store throws here.
		if (!stores.containsKey(type))
			throw new IllegalArgumentException("Cannot find store of type " + type);

		return (E) stores.get(type);
	}

	@Override
	public IDataStoreService getForSubstrate(Class<? extends MDStorageSubstrate> type) {
		// Returns the first store whose acceptsSubstrate is true. HashMap order is unspecified, so
		// when several stores accept, which one wins is not fixed; when none accepts, get() throws
		// NoSuchElementException.
		return stores
				.values().stream()
				.filter(store -> store.acceptsSubstrate(type))
				.findFirst().get();
	}

	@Override
	public void terminate() {
		stores.values().forEach(store -> store.terminate());
	}




	private IDataStoreService createStore(CatalogConfig catalogConfig,
			StoreConfig storeConfig, IConfigPersister configPersister, IMetadataPersister metadataPersister) {
		Class<? extends IDataStoreService> storeType = storeConfig.getStoreType();
		try {
			Constructor<? extends IDataStoreService> ctor = storeType
					.getConstructor(CatalogConfig.class, StoreConfig.class, 
							IConfigPersister.class, IMetadataPersister.class);

			return ctor.newInstance(catalogConfig, storeConfig, configPersister, metadataPersister);

		}
		catch (ReflectiveOperationException e) {
			Health.reflectionException("Failed to instantiate " + storeType, e);
			return null;
		}
	}

	/**
	 * Registers a data store with this manager. Only one instance supported
	 * for each {@link IDataStoreService}-typed class.
	 * @param store
	 */
	public void registerStore(IDataStoreService store) {
		Class<? extends IDataStoreService> type = store.getClass();
		if(stores.containsKey(type))
			throw new IllegalArgumentException("Store of type " + type + " already registered");
		stores.put(type, store);
	}

	@Override
	public Collection<IDataStoreService> getStores() {
		return stores.values();
	}
}
