/*
 * Keeps a persistent Berkeley DB JE index of MDID records under MiDAS_HOME/cacheDir/index. The
 * records are stored as MDIDEntry entities, with one primary key and secondary indexes on
 * basetime, datakey and pivot. The constructor opens the environment and entity store, rebuilding
 * the folder from scratch when the stored class metadata no longer matches, and then resolves the
 * three secondary indexes. Queries stream matching entries into a consumer, converted back to MDID
 * through the injected dimensions. Writes go through the primary index and are followed by
 * env.sync(). Each query and write locks on the store object, so they run one at a time.
 */
package midas.core.catalog.store;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.sleepycat.je.DatabaseConfig;
import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;
import com.sleepycat.je.EnvironmentLockedException;
import com.sleepycat.je.ExceptionEvent;
import com.sleepycat.je.ExceptionListener;
import com.sleepycat.persist.EntityCursor;
import com.sleepycat.persist.EntityIndex;
import com.sleepycat.persist.EntityStore;
import com.sleepycat.persist.PrimaryIndex;
import com.sleepycat.persist.SecondaryIndex;
import com.sleepycat.persist.evolve.IncompatibleClassException;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import midas.core.PojoEnvironment;
import midas.core.catalog.MDID;
import midas.core.catalog.MDPivot;
import midas.core.config.module.IConfigPersister;
import midas.core.config.module.ServerConfigurationPersister;
import midas.core.config.module.ServerConfigurationService;
import midas.core.profiler.Health;
import midas.core.spatial.Dimensions;
import midas.core.spatial.IDimensions;
import midas.core.store.config.StoreConfig;
import midas.core.store.object.IMetadataPersister;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class IndexDataBase implements ExceptionListener {
	private static final Logger log = LoggerFactory.getLogger(IndexDataBase.class);
	/**
	 * Needed by every query, because group and structure ids are resolved through it when an entry
	 * is turned back into an MDID.
	 */
	private IDimensions dimensions;

	private final static String MDID_DB = "MDID_DB";

	private Environment env;
	private EntityStore store;
	private PrimaryIndex<String, MDIDEntry> mdidPrimaryIndex;
	/**
	 * All three secondary indexes read from the same MDIDEntry records; the store keeps them
	 * current on each put or delete through the primary index.
	 */
	private SecondaryIndex<Long, String, MDIDEntry> mdidByBasetimeIndex;
	private SecondaryIndex<String, String, MDIDEntry> mdidBySubstrateIndex;
	private SecondaryIndex<PivotEntry, String, MDIDEntry> mdidByPivotIndex;

	@Inject
	public IndexDataBase(StoreConfig config, IDimensions dimensions) {
		this.dimensions = dimensions;
		// With cacheDir "/data/cache" the path becomes MiDAS_HOME + "//data/cache/index".
		String dbPathName = midas.core.Environment.MiDAS_HOME + "/" + config.cacheDir + "/index";
		File dbDir = new File(dbPathName);

		env = createEnvironment(config, dbDir);

		DatabaseConfig dbConfig = new DatabaseConfig();
		dbConfig.setAllowCreate(true);

		com.sleepycat.persist.StoreConfig storeConfig = new com.sleepycat.persist.StoreConfig();
		storeConfig.setReadOnly(false);
		storeConfig.setAllowCreate(true);

		try {
			store = new EntityStore(env, MDID_DB, storeConfig);
		} catch (IncompatibleClassException x) {
			log.warn("Obsolete index at " + dbDir + ", deleting.");
			// The environment must be closed before its files are deleted and a fresh environment
			// is opened on the same folder.
			env.close();
			try {
				FileUtils.deleteDirectory(dbDir);
			} catch (IOException e) {
				Health.kernelPanic("Failed to cleanun obsolete index, please remove folder "+dbDir+" manually.", e);
			}
			env = createEnvironment(config, dbDir);

			store = new EntityStore(env, MDID_DB, storeConfig);
		}
		mdidPrimaryIndex = store.getPrimaryIndex(String.class, MDIDEntry.class);

		log.info("Index entries count: " + mdidPrimaryIndex.count());

		mdidByBasetimeIndex = store.getSecondaryIndex(mdidPrimaryIndex, Long.class, MDIDEntry.FIELD_BASETIME);
		mdidBySubstrateIndex = store.getSecondaryIndex(mdidPrimaryIndex, String.class, MDIDEntry.FIELD_DATAKEY);
		mdidByPivotIndex = store.getSecondaryIndex(mdidPrimaryIndex, PivotEntry.class, MDIDEntry.FIELD_PIVOT);
	}

	public Environment createEnvironment(StoreConfig config, File dbDir) {
		Environment env = null;
		if (!dbDir.exists()) {
			log.info("Creating index cache folder {}", dbDir.getAbsolutePath());
			midas.core.Environment.createDataFolder(dbDir);
			dbDir.mkdir();
		}

		EnvironmentConfig envConfig = new EnvironmentConfig();
		envConfig.setReadOnly(false);
		envConfig.setAllowCreate(true);
		// Registers this instance, so exceptions raised inside JE are reported to exceptionThrown.
		envConfig.setExceptionListener(this);

		try {
			env = new Environment(dbDir, envConfig);
		} catch (EnvironmentLockedException e) {
			Health.kernelPanic("DB is locked, another instance is running?", e);
		}
		return env;
	}

	public void forEachInRange(long minTime, long maxTime, Consumer<MDID> consumer) {
		synchronized (store) {
			// Both bounds are inclusive: for minTime 100 and maxTime 200, entries with basetime
			// 100 and 200 are both delivered, in ascending basetime order.
			try (EntityCursor<MDIDEntry> cursor = mdidByBasetimeIndex.entities(minTime, true, maxTime, true)) {
			// The consumer runs while the store lock is held, so other threads block until the
			// scan ends; calls from the same thread can re-enter because the lock is reentrant.
			cursor.forEach(mdidEntry -> consumer.accept(mdidEntry.toMDID(dimensions)));
			}
		}
	}

	public void forEachInPivot(MDPivot pivot, Consumer<MDID> consumer) {
		synchronized (store) {
			// Narrows the index to entries whose provider id and timestamp both equal those of the
			// pivot.
			EntityIndex<String, MDIDEntry> pivotIndex = mdidByPivotIndex.subIndex(PivotEntry.toEntry(pivot));
			try (EntityCursor<MDIDEntry> cursor = pivotIndex.entities()) {
			cursor.forEach(mdidEntry -> consumer.accept(mdidEntry.toMDID(dimensions)));
			}
		}
	}

	public void forEachInSubstrate(String datakey, Consumer<MDID> consumer) {
		synchronized (store) {
			// Visits each entry whose datakey equals the argument; an unknown datakey yields no
			// calls.
			try (EntityCursor<MDIDEntry> cursor = mdidBySubstrateIndex.subIndex(datakey).entities()) {
				cursor.forEach(mdidEntry -> consumer.accept(mdidEntry.toMDID(dimensions)));
			}
		}
	}

	public void add(MDID mdid) {
		synchronized (store) {
			MDIDEntry entry = MDIDEntry.toEntry(mdid);
			// Because the primary key is a hash of the MDID's parts, adding an equal MDID again
			// replaces the earlier record instead of adding a duplicate.
			mdidPrimaryIndex.put(entry);
			// Flushes to disk after each single change, so a successful add or remove is persisted
			// before the method returns.
			env.sync();
		}
	}

	public void remove(MDID mdid) {
		synchronized (store) {
			String key = MDIDEntry.key(mdid);
			mdidPrimaryIndex.delete(key);
			env.sync();
		}
	}

	public void removeBySubstrate(String datakey) {
		synchronized (store) {
			// Deleting by a secondary key removes every entity that has that datakey, together
			// with their entries in the other indexes.
			mdidBySubstrateIndex.delete(datakey);
			env.sync();
		}
	}
	public void close() {
		log.info("Closing index database");
		store.close();
	}

	/**
	 * Prints every key of the given index to standard output, in that index's key order.
	 */
	public static void debugPrintKeys(EntityIndex<?, ?> index) {
		EntityCursor<?> cursor = index.keys();
		cursor.forEach(object -> System.out.println("IndexDataBase: key - "+object));
		cursor.close();
	}

	public void clear() {
		synchronized (store) {
			EntityCursor<MDIDEntry> cursor = mdidPrimaryIndex.entities();
			// Deletes record by record through the primary cursor, so the secondary indexes shrink
			// along with it.
			while (cursor.next() != null) {
				cursor.delete();
			}
			cursor.close();
			env.sync();
		}
	}

	/**
	 * Standalone entry point that builds the configuration and dimensions by hand and opens the
	 * index, which also logs its entry count.
	 */
	public static void main(String... args) {
		midas.core.Environment.init(new PojoEnvironment());
		IConfigPersister pers = new ServerConfigurationPersister(new ServerConfigurationService());
		IDimensions dims = new Dimensions(pers, (IMetadataPersister) pers);
		StoreConfig config = new StoreConfig();
		config.cacheDir = "/data/cache";
		new IndexDataBase(config, dims);
	}

	@Override
	public void exceptionThrown(ExceptionEvent event) {
		System.out.println(event);
		// JE calls this for exceptions it cannot throw to a caller, so they are forwarded to the
		// health tracking.
		Health.ioException(event.getException());
	}

	/**
	 * Returns the current environment, which is the recreated one if the constructor had to
	 * rebuild an obsolete index.
	 */
	public Environment getEnv() {
		return env;
	}

	public EntityStore getStore() {
		return store;
	}

}
