/*
 * Stores each object as a JSON file inside a directory tree under one root folder. An id is turned
 * into a TreePath, and the DirectoryTree maps that path to a file. put creates missing parent
 * directories and the file itself. get, putObject and removeObject each deserialize the stored
 * file. list walks the tree recursively and turns each regular file's path back into an id string.
 */
package midas.core.interners;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import midas.core.config.module.ServerConfigurationService;
import midas.core.profiler.Health;
import midas.core.serializers.MDJsonSerializer;
import midas.core.triggers.config.TriggerConfig;
import midas.core.util.DirectoryTree;
import midas.core.util.ITree.TreePath;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MDDirectoriesInterner<T extends MDType> extends AbstractInterner<T> {

	private static final Logger log = LoggerFactory.getLogger(MDDirectoriesInterner.class);
	public static final String PATH_SEPARATOR = "/";
	private DirectoryTree structure;
	private MDJsonSerializer serializer;
	private File directory;

	public MDDirectoriesInterner(File directory, MDJsonSerializer serializer, Class<T> type, boolean hasLargeObjects)
			throws IOException {
		super(type, hasLargeObjects);

		this.directory = directory;
		// A missing root is created and logged rather than treated as an error.
		if (!(directory.exists() && directory.isDirectory())) {
			directory.mkdirs();
			log.warn("Created missing folder " + directory.getAbsolutePath());
		}

		this.serializer = serializer;

		// The tree is rooted at the given folder and named after that folder's own name.
		this.structure = new DirectoryTree(directory, directory.getName());
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized T get(String id) throws IOException {
		if (id == null)
			throw new NullPointerException();

		TreePath<String> path = TreePath.toPath(id);
		File file = structure.getFile(path);
		// No file for this path means the id is unknown, which is reported as null rather than as
		// an error.
		if (file == null)
			return null;

		try (InputStreamReader isr = new InputStreamReader(new FileInputStream(file))) {

			return (T) serializer.deserialize(isr, type);
		} catch (FileNotFoundException e) {
			throw new IOException(
					String.format("Can't find the file mapped to the requested id: %s. File : %s", id, file.getPath()));
		} catch (IOException e) {
			log.error("Failed to read " + file);
			throw e;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public T putObject(T obj) throws IOException {

		if (obj == null)
			throw new NullPointerException();

		TreePath<String> path = TreePath.toPath(obj.id());
		File file = structure.getFile(path);


		T old = null;
		// When a file exists, its stored object is deserialized first so it can be returned as the
		// previous value. Otherwise the parent directories from path.getWithoutId are created,
		// then a file named by path.getId.
		if (file != null) {
			try (InputStreamReader isr = new InputStreamReader(new FileInputStream(file))) {
				old = (T) serializer.deserialize(isr, type);
			}
		} else {
			structure.createDirectories(path.getWithoutId());
			file = structure.createFile(path.getWithoutId(), path.getId());
		}


		String jsonString = serializer.serialize(obj, type);

		// Opening with append set to false truncates the file, so shorter JSON leaves no bytes of
		// the earlier content behind.
		try (FileWriter writer = new FileWriter(file, false)) {
			writer.write(jsonString);
		}

		return old;
	}

	@Override
	public T removeObject(String id) throws IOException {

		TreePath<String> path = TreePath.toPath(id);
		File file = structure.getFile(path);

		if (file != null) {

			T old = null;
			// The stored object is read before the file is deleted so that it can be returned.
			try (InputStreamReader isr = new InputStreamReader(new FileInputStream(file))) {
				old = (T) serializer.deserialize(isr, type);
			}
			structure.deleteFile(path);
			return old;
		}
		return null;
	}

	@Override
	public Set<String> list() {
		// An empty TreePath stands for the root, so the walk covers the whole tree.
		TreePath<String> path = new TreePath<String>();

		Set<TreePath<String>> paths = new HashSet<>();
		list(path, paths);
		Set<String> ids = new HashSet<>();
		for (TreePath<String> p : paths) {
			ids.add(p.toString());
		}
		return ids;
	}

	private void list(TreePath<String> path, Set<TreePath<String>> paths) {

		Set<File> files = structure.listFiles(path);
		TreePath<String> tmpPath = null;
		for (File file : files) {
			// Each entry extends the current path by its file name; directories are descended
			// into, and only regular files become ids.
			tmpPath = path.duplicatePath(path, file.getName());
			if (file.isDirectory()) {
				list(tmpPath, paths);
			} else {
				paths.add(tmpPath);
			}

		}
	}

	/**
	 * Returns the value unchanged.
	 */
	public String escape(String value) {
		return value;
	}

	public static void main(String[] args) throws IOException {
		// Manual demo: it reads one config, changes its provider and id, and stores it under the
		// new id, which creates the nested directories. It then reads that id back and prints the
		// listed ids.
		MDDirectoriesInterner<TriggerConfig> interner = new MDDirectoriesInterner<>(
				new File("D:\\projects\\SampleTesting\\Root"), new ServerConfigurationService(), TriggerConfig.class,
				false);

		TriggerConfig conf = interner.get("W.trigger");
		System.out.println(conf.provider);
		conf.provider = "SSSSS";
		conf.id = "subzero/checho/SIIIII2.txt";
		TriggerConfig t = interner.put(conf);
		if (t != null) {
			System.out.println(t.provider);
			System.out.println(t.id);
		}
		conf = interner.get("subzero/checho/SIIIII2.txt");
		System.out.println(conf.provider);
		System.out.println(conf.id);
		System.out.println(interner.list());
	}

	@Override
	public void clear() {
		// The in-memory tree is reset first, then the root folder is deleted and recreated empty.
		// Failures are reported to Health instead of being thrown, so the recreate step still
		// runs.
		structure.clear();
		try {
			FileUtils.deleteDirectory(directory);
		} catch (IOException e) {
			Health.ioException(e);
		}

		try {
			FileUtils.forceMkdir(directory);
		} catch (IOException e) {
			Health.ioException(e);
		}
	}

}
