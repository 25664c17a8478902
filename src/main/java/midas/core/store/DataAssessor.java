/*
 * Contract for components that decide whether a file can be read and turn it into a storage
 * substrate. The static createReader builds a substrate reflectively from the reader class named
 * in a substrate config.
 */
package midas.core.store;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import midas.core.profiler.Health;
import midas.core.store.config.ISubstrateConfig;
import midas.core.store.config.LogisticOrder;
import midas.core.store.config.StoreConfig;

public interface DataAssessor {
	public boolean canAssess(File file);

	public MDStorageSubstrate assess(File file);

	public static MDStorageSubstrate createReader(File datakey, ISubstrateConfig config, StoreConfig storeConfig, LogisticOrder initState) {
		try {
			// getConstructor finds only a public constructor with exactly these parameter types,
			// in this order, matching FileSubstrate's own constructor.
			Constructor<FileSubstrate> ctor = (Constructor<FileSubstrate>) config.getReaderClass().getConstructor(File.class, ISubstrateConfig.class, StoreConfig.class, LogisticOrder.class);
			return ctor.newInstance(datakey, config, storeConfig, initState);
		} catch (InstantiationException | IllegalAccessException | NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException e) {
			Health.error("Failed to instantiate substrate " + config.getReaderClass() + " for " + datakey + ". Is dataset.index outdated?", e);
			// Every reflective failure, including an exception thrown inside the constructor, is
			// reported to Health and turned into null, so callers must check the result.
			return null;
		}
	}
}
