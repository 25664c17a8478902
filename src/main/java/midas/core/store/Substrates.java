/*
 * Keeps at most one storage substrate per key, taken from each substrate's key(), and returns the
 * store configuration given at construction.
 */
package midas.core.store;

import java.util.HashMap;
import java.util.Map;

import midas.core.catalog.MDCatalog;
import midas.core.store.config.StoreConfig;

public class Substrates {

	private MDCatalog catalog;
	private StoreConfig storeConfig;
	private Map<String, MDStorageSubstrate> readers = new HashMap<>();
	
	public Substrates(MDCatalog catalog, StoreConfig storeConfig) {
		this.catalog = catalog;
		this.storeConfig = storeConfig;
	}

	/**
	 * The cast is unchecked, so a substrate of another type surfaces as ClassCastException where
	 * the caller uses the result. An unknown key gives null.
	 */
	public <E extends MDStorageSubstrate> E get(Object datakey) {
		return (E) readers.get(datakey);
	}
	
	public void remove(MDStorageSubstrate reader) {
		readers.remove(reader.key());
	}
	
	/**
	 * Replaces any substrate already registered under the same key.
	 */
	public void register(MDStorageSubstrate reader) {
		readers.put(reader.key(), reader);
	}
	
	public StoreConfig getStoreConfig() { return storeConfig; }
}
