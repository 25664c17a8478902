/*
 * Opens a Berkeley DB Java Edition environment and entity store under the application data path
 * and obtains a String-keyed primary index of StructureIndexEntry records. The constructor does
 * all opening, and close releases the store and then the environment.
 */
package midas.core.catalog.index;

import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;
import com.sleepycat.persist.EntityStore;
import com.sleepycat.persist.PrimaryIndex;
import com.sleepycat.persist.StoreConfig;

import java.io.File;

import midas.core.config.module.AbstractReferenceManager;

public class StructureIndex {
	private AbstractReferenceManager referenceManager;
	private Environment dbEnv;
	private EntityStore store;
	private PrimaryIndex<String, StructureIndexEntry> basetimeIndex;
	private boolean readOnly = false;

	public StructureIndex(String relativePath, AbstractReferenceManager referenceManager) {
		this.referenceManager = referenceManager;

		final String dbPathName = midas.core.Environment.getDataPath(relativePath);
		File dbDir = new File(dbPathName);
		EnvironmentConfig myEnvConfig = new EnvironmentConfig();
		StoreConfig storeConfig = new StoreConfig();

		// The flag is false, so both configs open writable, and the allow-create lines below let
		// the environment and store be created on first use.
		myEnvConfig.setReadOnly(readOnly);
		storeConfig.setReadOnly(readOnly);

		myEnvConfig.setAllowCreate(!readOnly);
		storeConfig.setAllowCreate(!readOnly);

		// Open the environment and entity store
		dbEnv = new Environment(dbDir, myEnvConfig);

		// The store name fixes which entity store inside the environment is opened, so reopening
		// must pass the same name.
		store = new EntityStore(dbEnv, "EntityStore", storeConfig);

		basetimeIndex = store.getPrimaryIndex(String.class, StructureIndexEntry.class);
	}

	public void close() {
		// The store sits on the environment, so it is closed first.
		store.close();
		dbEnv.close();
	}
}
