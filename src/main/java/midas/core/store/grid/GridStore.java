/*
 * Storage component that admits grid substrates and picks an indexer by logistic order. Operative
 * stores get a database-backed indexer tied to the catalog, while dataset stores get a file
 * indexer. The constructor passes all configuration and persisters straight to MDStore, and the
 * remaining methods override MDStore members.
 */
package midas.core.store.grid;

import midas.core.catalog.MDCatalog;
import midas.core.catalog.config.CatalogConfig;
import midas.core.catalog.store.IndexDataBase;
import midas.core.config.module.IConfigPersister;
import midas.core.store.DBStoreIndexer;
import midas.core.store.IStoreIndexer;
import midas.core.store.MDStorageSubstrate;
import midas.core.store.MDStore;
import midas.core.store.config.LogisticOrder;
import midas.core.store.config.StoreConfig;
import midas.core.store.file.FileStoreIndexer;
import midas.core.store.file.JOGridSubstrate;
import midas.core.store.object.IMetadataPersister;

/**
 * Storage component for grids and images.
 *
 */
public class GridStore extends MDStore {

    /**
     * Adds nothing to DBStoreIndexer; it gives operative grid stores their own named indexer type.
     */
    public static class GridStoreIndexer extends DBStoreIndexer {
        public GridStoreIndexer(StoreConfig storeConfig, IndexDataBase database, LogisticOrder storeOrder, MDCatalog catalog) {
            super(storeConfig, database, storeOrder, catalog);
        }
    }

    /**
     * Instantiates a new grid store.
     *
     * @param storeConfig       the store config
     * @param configPersister   the config persister
     * @param metadataPersister the metadata persister
     * @param catalogConfig     the catalog config
     */
    public GridStore(CatalogConfig catalogConfig, StoreConfig storeConfig, IConfigPersister configPersister, IMetadataPersister metadataPersister) {
        super(catalogConfig, storeConfig, configPersister, metadataPersister);
    }

    @Override
    public boolean acceptsSubstrate(Class<? extends MDStorageSubstrate> type) {
        // isAssignableFrom accepts either named interface and any subtype or implementing class of
        // either; any other type is refused.
        return GridSubstrate.class.isAssignableFrom(type) || JOGridSubstrate.class.isAssignableFrom(type);
    }

    @Override
    protected IStoreIndexer createIndexer(StoreConfig config, LogisticOrder storeOrder) {
        // Only OPERATIVE and DATASET are handled; any other value, including null, falls through
        // to the exception.
        if (storeOrder == LogisticOrder.OPERATIVE) {
            // indexDB is not declared in this class; it is handed to the indexer together with the
            // store's catalog.
            return new GridStoreIndexer(config, indexDB, storeOrder, getCatalog());
        } else if (storeOrder == LogisticOrder.DATASET) {
            return new FileStoreIndexer(config, storeOrder);
        }
        throw new IllegalArgumentException("No store indexer defined for type " + storeOrder);
    }

    @Override
    public Class<MDStorageSubstrate> getType() {
        return null;
    }
}
