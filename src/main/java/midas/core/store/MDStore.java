package midas.core.store;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import midas.core.catalog.DBCatalogService;
import midas.core.catalog.MDID;
import midas.core.catalog.config.CatalogConfig;
import midas.core.catalog.store.IndexDataBase;
import midas.core.config.module.IConfigPersister;
import midas.core.profiler.Health;
import midas.core.spatial.Dimensions;
import midas.core.spatial.IDimensions;
import midas.core.store.config.LogisticOrder;
import midas.core.store.config.StoreConfig;
import midas.core.store.object.IMetadataPersister;
import midas.core.util.WatchdogThread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An abstract data store that handles most of the logistics reated to
 * {@link MDStorageSubstrate}s.
 */
public abstract class MDStore extends WatchdogThread implements IDataStoreService {

	private static final Logger log = LoggerFactory.getLogger(MDStore.class);

	/** Store human-readable name */
	public static String NAME = "MiDAS datastore";

	/** Configuration settings for this store instance */
	private StoreConfig config;

	/** Catalog service for this store instance */
	private DBCatalogService catalog;

	/** Indexer for operative datasets (as defined by the config) */
	private IStoreIndexer operativeIndexer;

	/** Indexer for static datasets */
	private IStoreIndexer staticsIndexer;

	protected IndexDataBase indexDB;
	
	/** Flag indicating whether the watch method should be triggered */

	@Deprecated
	boolean retriggerOperative = false;


	public MDStore(CatalogConfig catalogConfig, StoreConfig storeConfig,
			IConfigPersister configPersister, IMetadataPersister metadataPersister) {

		super(MDStore.NAME, storeConfig.getWatchInterval());

		IDimensions dimensions = new Dimensions(configPersister, metadataPersister);

		this.indexDB = new IndexDataBase(storeConfig, dimensions);
		this.catalog = new DBCatalogService(indexDB, catalogConfig, dimensions);
		this.config = storeConfig;

		/* Create indexers */
		operativeIndexer = createIndexer(config, LogisticOrder.OPERATIVE);
		staticsIndexer = createIndexer(config, LogisticOrder.DATASET);

		/* Static datasets will persist indefinitely, therefore we assimilate them
		 * right here in the constructor */
		Set<MDStorageSubstrate> staticSubsts = staticsIndexer.index();
		if (staticSubsts != null)
			// If static subsets exist
			for (Iterator<MDStorageSubstrate> it = staticSubsts.iterator(); it.hasNext();) {
				MDStorageSubstrate substrate = it.next();
				try {
					substrate.initFromConfig(catalog);
					insertMDIDs(substrate, false);
				} catch (RuntimeException e) {
					// e.g. its structure was cleared from etc/cache: the dataset stays on disk, unloaded
					log.warn("Cannot load a static dataset of {} at {}: {}", substrate.getConfig().getProviderId(),
							substrate.getConfig().getProviderTimestamp(), e.toString());
					it.remove();
				}
			}
	}

	/**
	 * Creates and returns an indexer of the desired {@link LogisticOrder}.
	 * This is the only order that this indexer will respect, all other datasets
	 * will be ignored.
	 * @param order
	 * @return
	 */
	protected abstract IStoreIndexer createIndexer(StoreConfig config, LogisticOrder order);

	@Override
	public void init() {
		catalog.start();
		start();
	}


	@Override
	public void watch() {
		long now = System.currentTimeMillis();
		// Keep substrates for processing to prevent exceptions
		Map<MDStorageSubstrate, LogisticOrder> substratesToProcess = new HashMap<>();
		operativeIndexer.forEach(substrate -> {
			if(substrate.isLocked())
				return;
			LogisticOrder prevOrder = substrate.getLogisticState();
			LogisticOrder order = substrate.poke(now, LogisticOrder.LEAVE);
	
			if(order != LogisticOrder.LEAVE && order != prevOrder) {
				if(prevOrder != LogisticOrder.OPERATIVE)
					processSubstrate(substrate, order);
				else
					substratesToProcess.put(substrate, order);
			}
	
		});
		for(MDStorageSubstrate substrate : substratesToProcess.keySet()) {
			processSubstrate(substrate, substratesToProcess.get(substrate));
		}
	}

	private void processSubstrate(MDStorageSubstrate substrate, LogisticOrder order) {
		switch (order) {
		case OPERATIVE:
			operativeIndexer.update(substrate);
			log.debug("Indexed operative dataset [{}]", substrate);
			break;
		case ARCHIVE:
			operativeIndexer.remove(substrate);
			log.debug("Indexed dataset [{}]", substrate);
			break;
		case DATASET:
			operativeIndexer.remove(substrate);
			staticsIndexer.update(substrate);
			log.debug("Indexed static dataset [{}]", substrate);
			break;
		case DROP:
			catalog.removeBySubstrate(substrate.key());
			operativeIndexer.remove(substrate);
			substrate.dispose();
			break;
		default:
			break;
		}
	}


	// TOOD make these methods synchronized per substrate
	@Override
	public void insertSubstrate(MDStorageSubstrate substrate, boolean shouldMove) {
		if (substrate.key() == null)
			throw new IllegalArgumentException("Cannot insert substrate without a key");

		long now = System.currentTimeMillis();
		/*
		 * We need to test again here, in case (quite possible) the dataset
		 * goes from OPERATIVE to DROP in one assimilation cycle
		 */
		if (substrate.poke(now, LogisticOrder.LEAVE) == LogisticOrder.DROP) {
			substrate.state = LogisticOrder.DROP;
			return;
		}

		LogisticOrder prevOrder = substrate.getLogisticState();
		LogisticOrder order = substrate.poke(now, substrate.config.getAssimilationOrder());

		if (order != prevOrder && order != LogisticOrder.LEAVE)
			processSubstrate(substrate, substrate.config.getAssimilationOrder());
	}


	@Override
	public void assimilateData(MDStorageSubstrate substrate, boolean shouldMove,
			boolean forceTriggering) {
		// TODO handle errors
		insertSubstrate(substrate, shouldMove);
		if (substrate.getLogisticState() != LogisticOrder.DROP)
			insertMDIDs(substrate, forceTriggering);
	}

	/**
	 * Inserts all {@link MDID}s exported by {@code substrate} to the catalog
	 * maintained by this store.
	 * @param substrate
	 */
	public void insertMDIDs(MDStorageSubstrate substrate, boolean forceTriggering) {
		List<MDID> indices = new LinkedList<>();
		try {
			substrate.readIds(indices);
		}
		catch (IOException e) {
			Health.ioException("Failed to read index of " + substrate, e);
			return;
		}
		if (indices.isEmpty())
			log.warn("Substrate {} does not provide any data.", substrate);
		else {
			for (MDID mdid : indices) {
				boolean isTriggering = forceTriggering || substrate.getConfig().isTriggering();
				catalog.add(mdid, isTriggering);
			}
		}
	}

	@Override
	public <S extends MDStorageSubstrate> S getSubstrate(String datakey) {
		MDStorageSubstrate substrate = operativeIndexer.getSubstrate(datakey);
		if(substrate == null)
			substrate = staticsIndexer.getSubstrate(datakey);
		return (S) substrate;
	}

	@Override
	public void terminate() {
		catalog.terminate();
		super.terminate();
	}

	@Override
	public void clear() {
		log.debug("Clearing store " + getClass());
		catalog.clear();
		indexDB.clear();
		operativeIndexer.clear();
	}

	@Override
	public abstract boolean acceptsSubstrate(Class<? extends MDStorageSubstrate> substrateClass);

	@Override
	public StoreConfig getConfig() {
		return config;
	}


	@Override
	public DBCatalogService getCatalog() {
		return this.catalog;
	}
}
