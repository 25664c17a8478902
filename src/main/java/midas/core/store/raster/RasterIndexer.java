/*
 * Adds nothing to DBStoreIndexer; it passes store config, index database, logistic order and
 * catalog to the base unchanged as a separately named type.
 */
package midas.core.store.raster;

import midas.core.catalog.MDCatalog;
import midas.core.catalog.store.IndexDataBase;
import midas.core.store.DBStoreIndexer;
import midas.core.store.config.LogisticOrder;
import midas.core.store.config.StoreConfig;

public class RasterIndexer extends DBStoreIndexer {

    public RasterIndexer(StoreConfig storeConfig, IndexDataBase database, LogisticOrder storeOrder, MDCatalog catalog) {
        super(storeConfig, database, storeOrder, catalog);
    }
}
