package midas.core.store.raster;

import midas.core.catalog.config.CatalogConfig;
import midas.core.config.module.IConfigPersister;
import midas.core.store.IStoreIndexer;
import midas.core.store.MDStorageSubstrate;
import midas.core.store.MDStore;
import midas.core.store.config.LogisticOrder;
import midas.core.store.config.StoreConfig;
import midas.core.store.object.IMetadataPersister;

/**
 * Storage component for images / rasters. It offers a file-system interface combined with indexing into the catalog.
 * The organisation of the file-system is defined in the store configuration.
 *
 */
public class RasterStore extends MDStore {

    public RasterStore(CatalogConfig catalogConfig, StoreConfig storeConfig, IConfigPersister configPersister, IMetadataPersister metadataPersister) {
        super(catalogConfig, storeConfig, configPersister, metadataPersister);
    }

    @Override
    protected IStoreIndexer createIndexer(StoreConfig config, LogisticOrder storeOrder) {
        return new RasterIndexer(config, indexDB, storeOrder, getCatalog());
    }

    @Override
    public boolean acceptsSubstrate(Class<? extends MDStorageSubstrate> type) {
        return RasterSubstrate.class.isAssignableFrom(type);
    }

    @Override
    public <S extends MDStorageSubstrate> S getSubstrate(String datakey) {
        return super.getSubstrate(datakey);
    }

    @Override
    public Class<? extends MDStorageSubstrate> getType() {
        return RasterSubstrate.class;
    }
}
