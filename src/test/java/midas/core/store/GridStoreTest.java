package midas.core.store;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

import midas.core.TestHome;
import midas.core.catalog.MDID;
import midas.core.catalog.config.CatalogConfig;
import midas.core.config.module.ServerConfigurationPersister;
import midas.core.config.module.ServerConfigurationService;
import midas.core.spatial.ProductID;
import midas.core.store.config.LogisticOrder;
import midas.core.store.config.StoresConfig;
import midas.core.store.file.JOGridSubstrate;
import midas.core.store.grid.GridStore;
import midas.core.config.module.ConfigUtils;
import midas.core.Environment;

class GridStoreTest {

	@Test
	void ingestQueryRead() throws Exception {
		File home = TestHome.init();
		ServerConfigurationService config = new ServerConfigurationService();
		ServerConfigurationPersister persister = new ServerConfigurationPersister(config);
		StoresConfig storesConfig = ConfigUtils.read(new File(home, "etc/stores.json"), config.buildGsonParser(StoresConfig.class), StoresConfig.class);
		Stores stores = new Stores(new CatalogConfig(), storesConfig, persister, persister);
		GridStore store = stores.get(GridStore.class);
		long base = 1700000000000L;
		JOGridSubstrate s = TestHome.ingest(store, "ECMWF", base, ProductID.T, new double[][] {{1, 2}, {3, 4}}, LogisticOrder.DROP, -1);
		System.out.println(s.getFile() + " " + s.getFile().exists());
		MDID mdid = store.getCatalog().get(store.getCatalog().getPivot("ECMWF", base), TestHome.group(store.getCatalog()), TestHome.TIME, ProductID.T, TestHome.SURFACE);
		System.out.println(mdid);
	}
}
