/*
 * Reads and writes a dataset's set of substrate configurations as JSON wrapped in a capsule object
 * with one config field. The Gson used handles Class values and the ISubstrateConfig interface
 * through custom adapters. The three read entry points take a classpath resource, a file or a
 * reader; the first two report failures and return null, while the reader form throws IOException.
 */
package midas.core.store.config;

import com.google.common.io.Files;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.beans.ConstructorProperties;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashSet;
import java.util.Set;

import midas.core.config.module.ClassJsonAdapter;
import midas.core.config.module.ConfigUtils;
import midas.core.config.module.InterfaceJsonAdapter;
import midas.core.profiler.Health;

public class IDatasetConfig {

	public Set<ISubstrateConfig> files = new HashSet<>();


	public static IDatasetConfig read(String datasetIndexFile) {

		try (InputStream stream = IDatasetConfig.class.getClassLoader()
				.getResourceAsStream(datasetIndexFile)) {

			// getResourceAsStream gives null for a missing resource, so that case is turned into
			// an IOException and shares the reporting path below.
			if (stream == null)
				throw new IOException("Dataset index file [" + datasetIndexFile + "] not found.");

			return read(new InputStreamReader(stream));
		}
		catch (IOException e) {
			Health.ioException(e);
		}
		return null;
	}

	public static IDatasetConfig read(File file) {
		try (FileInputStream fis = new FileInputStream(file)) {
			return read(new InputStreamReader(fis));
		}
		catch (IOException e) {
			ConfigUtils.log.error("Failed to parse dataset configuration file {}", file);
			Health.ioException(e);
			return null;
		}
		catch (Exception e) {
			ConfigUtils.log.error("Failed to parse dataset configuration file {}", file);
			e.printStackTrace();
			return null;
		}
	}

	protected static Gson buildGson() {
		return new GsonBuilder()
				.registerTypeAdapter(Class.class, new ClassJsonAdapter())
				.registerTypeAdapter(ISubstrateConfig.class, new InterfaceJsonAdapter<>())
				.create();
	}

	public static IDatasetConfig read(Reader reader) throws IOException {
		Gson gson = buildGson();
		try {

			DatasetConfigCapsule capsule = gson.fromJson(reader, DatasetConfigCapsule.class);
			// Gson returns null for empty input, which is reported as an empty index; a capsule
			// without a config still returns null.
			if (capsule == null)
				throw new IOException("Empty dataset index");
			return capsule.config;
		}
		catch (JsonParseException e) {
			throw new IOException(e);
		}
	}

	public static void write(IDatasetConfig config, File configFile) {
		Gson gson = buildGson();
		String configJson = gson.toJson(new DatasetConfigCapsule(config));
		try {
			// The bytes use the platform default charset, and a write failure is only reported,
			// not thrown.
			Files.write(configJson.getBytes(), configFile);
		} catch (IOException e) {
			Health.ioException(e);
		}
	}

	public IDatasetConfig copy() {
		IDatasetConfig newConfig = new IDatasetConfig();
		// Fills a new set through each entry's copy(), so the returned config does not share its
		// set with this one.
		for (ISubstrateConfig fileConfig : files)
			newConfig.files.add(fileConfig.copy());
		return newConfig;
	}

	public Set<ISubstrateConfig> getFiles() { return files; }

	
	// TODO Is this still needed?
	/**
	 * A helper class that is intended to wrap a {@link IDatasetConfig} object
	 * for serialization (via {@link #config}).
	 *
	 */
	public static class DatasetConfigCapsule {

		IDatasetConfig config;

		@ConstructorProperties({"config"})
		public DatasetConfigCapsule(IDatasetConfig config) {
			this.config = config;
		}

		public DatasetConfigCapsule() { }
	}

}
