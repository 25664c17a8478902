/*
 * Persistent configuration for a substrate backed by one data file, identified by its file path.
 * equals and hashCode compare only filepath, so two configs for the same path match in hash sets
 * and maps.
 */
package midas.core.store.config;

import com.sleepycat.persist.model.Persistent;

@Persistent
public class FileSubstrateConfig extends StorageSubstrateConfig {

	@Deprecated
	public String filename;

	/** The full filepath to the data file */
	public String filepath;

	/**
	 * Copies the superclass state and filepath, leaving the deprecated filename null.
	 */
	public FileSubstrateConfig(FileSubstrateConfig that) {
		super(that);
		this.filepath = that.filepath;
	}

	/* Two substrates managing the same file are the same */

	@Override
	public int hashCode() { return filepath.hashCode(); }

	@Override
	public boolean equals(Object object) {
		if(object == null) return false;
		if(object == this) return true;
		if(!(object instanceof FileSubstrateConfig)) return false;
		FileSubstrateConfig that = (FileSubstrateConfig) object;
		// Both this and hashCode dereference filepath, so it must be non-null before a config is
		// compared or hashed.
		return filepath.equals(that.filepath);
	}

	/**
	 * Goes through the copy constructor, so the copy equals the original.
	 */
	@Override
	public ISubstrateConfig copy() {
		return new FileSubstrateConfig(this);
	}

	public FileSubstrateConfig() { }

	@Deprecated
	public String getFilename() {
		return filename;
	}

	public String getFilepath() {
		return filepath;
	}
}
