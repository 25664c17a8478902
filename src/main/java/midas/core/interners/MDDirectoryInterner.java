/*
 * Keeps objects of one type as JSON files in a single flat directory. The directory must already
 * exist. The constructor deserializes every regular file in it to learn each id and builds an
 * id-to-file map. All later reads go through that map, and new objects are written to a file named
 * exactly after their id. The methods that read or change the map are synchronized on the
 * instance.
 */
package midas.core.interners;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import midas.core.profiler.Health;
import midas.core.serializers.MDJsonSerializer;

import org.apache.commons.io.FileUtils;

public class MDDirectoryInterner<T extends MDType> extends AbstractInterner<T> {

	private final File directory;
	private Map<String, File> files;
	private MDJsonSerializer serializer;

	public MDDirectoryInterner(File directory, MDJsonSerializer serializer, Class<T> type, boolean hasLargeObjects)
			throws IOException {
		super(type,hasLargeObjects);
		if (!(directory.exists() && directory.isDirectory())) {
			throw new FileNotFoundException(
					String.format("The file : %s does not exist or is not a directory", directory.getPath()));
		}

		this.directory = directory;
		this.serializer = serializer;

		files = new HashMap<>();
		// Subdirectories are skipped; every other file must deserialize to an object with a
		// non-null id.
		for (File file : this.directory.listFiles()) {
			if (file.isDirectory())
				continue;

			InputStream is = null;
			T ins = null;
			try {
				is = new FileInputStream(file);
				ins = this.serializer.deserialize( new InputStreamReader(is), this.type);
			} finally {
				if (is != null)
					is.close();
			}

			// Two files holding the same id abort construction.
			if (files.containsKey(ins.id()))
				throw new IllegalArgumentException("Object with id " + ins.id() + " already registered.");

			if (ins.id() == null)
				throw new IllegalArgumentException("No id specified for file " + file);

			files.put(ins.id(), file);
		}

	}

	@Override
	public synchronized T get(String id) throws IOException {
		if (id == null)
			throw new NullPointerException();

		// Only ids in the map are readable; a file added to the folder after construction stays
		// invisible.
		File file = files.get(id);
		if (file == null)
			return null;

		InputStream is = null;
		InputStreamReader isr = null;
		try {
			is = new FileInputStream(file);
			isr = new InputStreamReader(is);

			return serializer.deserialize(isr, type);
		}catch(FileNotFoundException e) {
			throw new IOException(String.format("Can't find the file mapped to the requested id: %s. File : %s",id,file.getPath()));
		} finally {
			if (isr != null)
				isr.close();

			if (is != null)
				is.close();
		}
	}

	@Override
	public synchronized T putObject(T obj) throws IOException {
		if (obj == null)
			throw new NullPointerException();
		
		File old = files.get(obj.id());
		// The target file name is the id itself, whatever file the id was originally loaded from.
		File file = new File(directory.getPath(), obj.id());
			
		// This refuses to overwrite a file that belongs to no id or to a different file. For
		// example, if file c exists but holds id d, putting id c finds no mapping for c and
		// throws.
		if (file.exists()) {
			if(old == null) {
				throw new FileAlreadyExistsException(
						String.format("File with name: %s already exists, but is not mapped or mapped to another id than %s",
								file.getCanonicalPath(),obj.id()));
			} else if(!file.getCanonicalPath().equals(old.getCanonicalPath())){
				throw new FileAlreadyExistsException(
						String.format("File with name: %s already exists, but is not mapped or mapped to another id than %s",
								file.getCanonicalPath(),obj.id()));
			}
		}

		// read the stored object before it gets overwritten
		T previous = old != null && file.exists() ? get(obj.id()) : null;
		
		String jsonString = serializer.serialize(obj, type);

		// This does nothing if the file already exists.
		file.createNewFile();
		FileWriter writer = null;
		try {
			// Append is false, so the old content is truncated before writing.
			writer = new FileWriter(file, false);
			writer.write(jsonString);

		} finally {
			if (writer != null) {
				writer.flush();
				writer.close();
			}
		}

		// The mapping is recorded only after the write completes.
		files.put(obj.id(), file);
		return previous;
	}

	@Override
	public synchronized T removeObject(String id) throws IOException {
		File file = files.get(id);

		if (file != null) {
			
			// The map entry is removed before the delete, so if the delete fails the id is already
			// unlisted.
			T old = get(id);
			files.remove(id);
			Files.delete(file.toPath());
			return old;
		}

		return null;
	}

	@Override
	public Set<String> list() {
		// Returns the live key view of the map, not a copy.
		return files.keySet();
	}

	public String escape(String value) {
		return value;
	}

	@Override
	public synchronized void clear() {
		try {
			// The whole folder is deleted and recreated empty; errors are passed to Health and the
			// map is cleared regardless.
			FileUtils.deleteDirectory(directory);
		} catch (IOException e) {
			Health.ioException(e);
		}
		files.clear();
		
		try {
			FileUtils.forceMkdir(directory);
		} catch (IOException e) {
			Health.ioException(e);
		}
	}
}
