/*
 * Keeps MDType objects of one type in a Berkeley DB JE entity store under the data path, keyed by
 * a String primary key. The constructor opens the environment, a class catalog database and the
 * entity store, then fetches the primary index. Every get, list, put, remove and clear goes
 * through that index, and close releases the three handles in reverse order of opening.
 */
package midas.core.interners.berkeley;

import com.sleepycat.bind.serial.ClassCatalog;
import com.sleepycat.bind.serial.StoredClassCatalog;
import com.sleepycat.je.Database;
import com.sleepycat.je.DatabaseConfig;
import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;
import com.sleepycat.persist.EntityCursor;
import com.sleepycat.persist.EntityStore;
import com.sleepycat.persist.PrimaryIndex;
import com.sleepycat.persist.StoreConfig;
import com.sleepycat.persist.model.AnnotationModel;
import com.sleepycat.persist.model.EntityModel;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import midas.core.config.module.AbstractReferenceManager;
import midas.core.interners.AbstractInterner;
import midas.core.interners.MDType;
import midas.core.interners.referencing.Reference;
import midas.core.spatial.proxies.BerkleyUnitProxy;

public class BerkleyInterner<T extends MDType> extends AbstractInterner<T> {

	/* Berkley DB */
	private Environment dbEnv;
	private EntityStore store;
	private ClassCatalog javaCatalog;

	private PrimaryIndex<String, T> entityIndex;
	private boolean readOnly = false;

	private AbstractReferenceManager<? super T> referencer;

	@SuppressWarnings("unchecked")
	public BerkleyInterner(String relativePath, Class<T> type, boolean hasLargeObjects, AbstractReferenceManager<? super T> referencer) {
		super(type, hasLargeObjects);
		this.referencer = referencer;

		/* Begin: BerkleyDB Connection */
		String dbPathName = midas.core.Environment.getDataPath(relativePath);
		File dbDir = new File(dbPathName);
		dbDir.mkdirs();

		/* If the database doesn't exist, we want to create it. */
		EnvironmentConfig envConfig = new EnvironmentConfig();
		// readOnly is still false here, so the environment opens writable and is created if
		// missing.
		envConfig.setReadOnly(readOnly);
		envConfig.setAllowCreate(!readOnly);
		dbEnv = new Environment(dbDir, envConfig);

		/* Open a Java class catalog db to use with the entity store. */
		DatabaseConfig dbConfig = new DatabaseConfig();
		dbConfig.setAllowCreate(true);
		Database catalogDB = dbEnv.openDatabase(null, "ClassCatalog", dbConfig);
		javaCatalog = new StoredClassCatalog(catalogDB);
		StoreConfig storeConfig = new StoreConfig();
		// The model must know the Class proxy and Reference before the store opens, since
		// Reference holds a Class field that the store can only persist through that proxy.
		EntityModel model = new AnnotationModel();
		model.registerClass(BerkleyClassProxy.class);
		BerkleyUnitProxy.registerClasses(model);
		model.registerClass(Reference.class);
		storeConfig.setModel(model);

		storeConfig.setReadOnly(readOnly);
		storeConfig.setAllowCreate(!readOnly);

		/** our DB has the name of the path to the data folder **/
		store = new EntityStore(dbEnv, relativePath, storeConfig);
		entityIndex = store.getPrimaryIndex(String.class, type);
		/* End: BerkleyDB Connection */
	}

	@Override
	public T get(String id) throws IOException {
		// Returns null when no entity has this key.
		return entityIndex.get(id);
	}

	@Override
	public Set<String> list() {
		Set<String> keys = new HashSet<>();
		EntityCursor<String> keyCursor = entityIndex.keys();
		// Keys are copied into a new set so the cursor can be closed before returning.
		keyCursor.forEach(key -> keys.add(key));
		keyCursor.close();
		return keys;
	}

	@Override
	protected T putObject(T obj) throws IOException {
		// Inserts or replaces by primary key and returns the replaced entity, or null if the key
		// was new.
		return entityIndex.put(obj);
	}

	@Override
	protected T removeObject(String key) throws IOException {
		// A missing key yields null, and the delete that follows then has no effect.
		T old = null;
		if (entityIndex.contains(key)) {
			old = entityIndex.get(key);
		}
		entityIndex.delete(key);
		return old;
	}

	@Override
	public void close() {
		// Store and catalog close before the environment they were opened in.
		store.close();
		javaCatalog.close();
		dbEnv.close();
	}

	@Override
	public void clear() {
		EntityCursor<T> cursor = entityIndex.entities();
		// Each step deletes the record the cursor is on, emptying the index while the store stays
		// open.
		cursor.forEach(object -> cursor.delete());
		cursor.close();
	}
}
