/*
 * Keeps a persistent index of storage substrates in a Berkeley DB entity store, keyed by each
 * substrate's key string. A write turns a substrate into a SubstrateEntry holding its key,
 * logistic state and config. A read rebuilds the file path from this indexer's logistic-order
 * folder plus the key, then has a FileAssessor re-read the file. Every access to the primary index
 * is serialized on the EntityStore object, and each change is followed by a sync of the shared
 * environment before the call returns.
 */
package midas.core.store;

import com.sleepycat.je.Environment;
import com.sleepycat.persist.EntityCursor;
import com.sleepycat.persist.EntityStore;
import com.sleepycat.persist.PrimaryIndex;
import com.sleepycat.persist.model.AnnotationModel;
import com.sleepycat.persist.model.EntityModel;

import java.io.File;
import java.util.Set;
import java.util.function.Consumer;

import midas.core.catalog.MDCatalog;
import midas.core.catalog.store.IndexDataBase;
import midas.core.catalog.store.SubstrateEntry;
import midas.core.interners.berkeley.BerkleyClassProxy;
import midas.core.store.config.FileSubstrateConfig;
import midas.core.store.config.ISubstrateConfig;
import midas.core.store.config.LogisticOrder;
import midas.core.store.config.StoreConfig;
import midas.core.store.file.FileAssessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * Allows to store generic @Persistent objects.
 * Should be adequate for small- or mid-scale databases.
 * </pre>
 */
public class DBStoreIndexer implements IStoreIndexer {

	private static final Logger log = LoggerFactory.getLogger(DBStoreIndexer.class);

	private String storeName;
	private StoreConfig storeConfig;
	private LogisticOrder indexType;

	private EntityStore store;
	private PrimaryIndex<String, SubstrateEntry> substratePrimaryIndex;

	private MDCatalog catalog;
	private Environment env;

	public DBStoreIndexer(StoreConfig storeConfig, IndexDataBase indexDataBase, LogisticOrder indexType, MDCatalog catalog) {
		this.storeConfig = storeConfig;
		this.indexType = indexType;
		this.catalog = catalog;

		// The name joins the config id and the order's string form, so each pair gets its own
		// named store inside the shared environment.
		storeName = storeConfig.getId() + "-" + indexType;
		log.debug("Initializing entity store " + storeName);
		// Create the entity store in the shared environment.
		com.sleepycat.persist.StoreConfig entityStoreConfig = new com.sleepycat.persist.StoreConfig();
		entityStoreConfig.setReadOnly(false);
		entityStoreConfig.setAllowCreate(true);
		// With deferred write off, each put and delete is logged at once; the env.sync calls below
		// then flush it to disk.
		entityStoreConfig.setDeferredWrite(false);
		EntityModel model = new AnnotationModel();
		// Classes must be registered before the model is passed to the EntityStore constructor,
		// since the model takes no new classes after that.
		model.registerClass(BerkleyClassProxy.class);
		entityStoreConfig.setModel(model);
		env = indexDataBase.getEnv();
		store = new EntityStore(env, storeName, entityStoreConfig);

		// Primary index.
		substratePrimaryIndex = store.getPrimaryIndex(String.class, SubstrateEntry.class);
		log.debug("Store type: " + indexType + "; entry count: " + substratePrimaryIndex.count());
	}

	@Override
	public void update(MDStorageSubstrate substrate) {
		// The store object is the lock, so update, remove, clear, forEach and getSubstrate on this
		// indexer never run at the same time.
		synchronized (store) {
			SubstrateEntry entry = toEntry(substrate);
			// An existing entry with the same key is overwritten, so a later update replaces the
			// stored state and config.
			substratePrimaryIndex.putNoReturn(entry);
			env.sync();
		}
	}

	@Override
	public boolean remove(MDStorageSubstrate substrate) {
		synchronized (store) {
			// delete returns false when no entry has this key; the miss is only logged and passed
			// back to the caller.
			boolean wasRemoved = substratePrimaryIndex.delete(substrate.key());

			if (!wasRemoved) {
				log.warn("Failed to remove substrate {}", substrate.key());
			}
			env.sync();
			return wasRemoved;
		}
	}

	@Override
	public void clear() {
		synchronized (store) {
			try (EntityCursor<?> cursor = substratePrimaryIndex.entities()) {
				// Each entity is deleted through the open cursor while iterating;
				// try-with-resources closes the cursor before the sync.
				cursor.forEach(object -> cursor.delete());
			}
			env.sync();
		}
	}

	@Override
	public void forEach(Consumer<MDStorageSubstrate> consumer) {
		synchronized (store) {
			try (EntityCursor<SubstrateEntry> cursor = substratePrimaryIndex.entities()) {
				// The lock stays held for the whole scan, so other threads calling this indexer
				// wait until the consumer has seen every entry; each entry is rebuilt from its
				// file through toSubstrate.
				cursor.forEach(entry -> consumer.accept(toSubstrate(entry)));
			}
		}
	}

	@Override
	public Set<MDStorageSubstrate> index() {
		return null;
	}

	@Override
	public MDStorageSubstrate getSubstrate(String datakey) {
		synchronized (store) {
			SubstrateEntry entry = substratePrimaryIndex.get(datakey);
			if (entry == null) {
				return null;
			}
			return toSubstrate(entry);
		}
	}

	private SubstrateEntry toEntry(MDStorageSubstrate substrate) {
		// Only FileSubstrate instances can be indexed; any other substrate type fails this cast
		// with ClassCastException.
		FileSubstrate file = (FileSubstrate) substrate;
		ISubstrateConfig config = substrate.getConfig();
		return new SubstrateEntry(substrate.key(), file.getLogisticState(), config);
	}

	/**
	 * TODO: Need to dispatch based on config-type to avoid code-duplication.
	 *
	 * @param entry
	 * @return
	 */
	private MDStorageSubstrate toSubstrate(SubstrateEntry entry) {
		FileSubstrateConfig fileConfig = (FileSubstrateConfig) entry.getSubstrateConfig();
		DataAssessor assessor = new FileAssessor(fileConfig, storeConfig, indexType);
		// The folder comes from this indexer's fixed order, not from the entry's stored state,
		// e.g. operative dir "/data/op" and key "prov/x.tif" give "/data/op/prov/x.tif" where SEP
		// is "/".
		String filepath = getDataFolder(indexType) + FileSubstrate.SEP + entry.getDatakey();
		File file = new File(filepath);
		MDStorageSubstrate substrate = assessor.assess(file);
		// initFromConfig sets the path and key from the substrate's config and points its file
		// into the folder for its logistic state.
		substrate.initFromConfig(catalog);
		return substrate;
	}

	/**
	 * Finds the data-folder corresponding to the logistic-state.
	 *
	 * @param logisticState
	 * @return
	 */
	private String getDataFolder(LogisticOrder logisticState) {
		StringBuilder sb = new StringBuilder();
		// LEAVE and DROP have no folder and throw; any order not listed yields an empty string,
		// leaving the path as SEP followed by the key.
		switch (logisticState) {
		case OPERATIVE:
			sb.append(storeConfig.getOperativeDir());
			break;
		case DATASET:
			sb.append(storeConfig.getDatasetsDir());
			break;
		case ARCHIVE:
			sb.append(storeConfig.getArchiveDir());
			break;
		case CACHE:
			sb.append(storeConfig.getCacheDir());
			break;
		case LEAVE:
		case DROP:
			throw new IllegalStateException();
		default:
			break;
		}
		return sb.toString();
	}

}
