/*
 * Base for substrates backed by one file that moves between a store's operative, dataset, archive
 * and cache folders as its logistic state changes. The path relative to those folders is set once,
 * built by initFromFile from the pivot's provider and timestamp plus the file name or restored
 * from the config by initFromConfig, and it also serves as the key. poke moves or rewrites the
 * file into the target folder. For LEAVE it checks expiry and forwards to the config's drop order.
 * Subclasses supply the timestamp and how to write their content to a new file.
 */
package midas.core.store;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

import midas.core.Environment;
import midas.core.catalog.MDCatalog;
import midas.core.catalog.MDPivot;
import midas.core.profiler.Health;
import midas.core.store.config.FileSubstrateConfig;
import midas.core.store.config.ISubstrateConfig;
import midas.core.store.config.LogisticOrder;
import midas.core.store.config.StoreConfig;
import midas.core.util.TextUtil;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FileSubstrate extends MDStorageSubstrate {

	private static final Logger log = LoggerFactory.getLogger(FileSubstrate.class);

	/**
	 * file and storeConfig are transient, so after Java deserialization they are null until set
	 * again; initFromConfig recreates file from filepath.
	 */
	protected transient File file;
	protected String filepath;
	protected String key;
	protected transient StoreConfig storeConfig;
	/**
	 * When set, poke and moveFile write a new file through write instead of moving the existing
	 * one.
	 */
	protected transient boolean isDirty = false;
	private int openCount;

	public final static String SEP = System.getProperty("file.separator");
	private static final long serialVersionUID = 7698605982844166698L;

	public FileSubstrate(File file, ISubstrateConfig config, StoreConfig storeConfig, LogisticOrder initState) {
		super(config, initState);
		this.file = file;
		this.storeConfig = storeConfig;
	}

	@Override
	public void initFromFile(MDCatalog catalog) {
		FileSubstrateConfig config = (FileSubstrateConfig) this.config;
		// Records provenance in the config; the assimilation time is the current wall clock.
		config.providerId = pivot().provider().id();
		config.providerTimestamp = pivot().timestamp();
		config.assimilationTimestamp = System.currentTimeMillis();
		// E.g. a provider whose string form is "p", pivot time 01-02-20 13:05 and file "a.tif"
		// give "p/01-02-20_13-05" + TextUtil.SEP + "a.tif"; storing it in the config lets
		// initFromConfig restore it.
		filepath = config.filepath = createFilePath(file.getName(), pivot());
		key = createKey();
	}

	@Override
	public void initFromConfig(MDCatalog catalog) {
		filepath = ((FileSubstrateConfig) config).filepath;
		key = createKey();
		// Needs storeConfig, whose folders createStorageFile reads; a state without a folder, such
		// as LEAVE or DROP, makes it throw.
		file = createStorageFile(getLogisticState());
	}

	protected String createKey() {
		return filepath;
	}

	@Override
	public String key() {
		return key;
	}

	@Override
	public abstract long timestamp();

	public LogisticOrder touch(long now, LogisticOrder order) {
		return null;
	}

	@Override
	public LogisticOrder poke(long now, LogisticOrder order) {
		// Fast path: already in the requested state with nothing new to write.
		if (this.state == order && !isDirty) {
			return this.state;
		}
		File storeFile = null;
		switch (order) {
		case DATASET:
		case OPERATIVE:
		case ARCHIVE:
			if (this.getLogisticState() == order && !isDirty) {
				break;
			}
			// Target is the order's folder plus the fixed relative path.
			storeFile = createStorageFile(order);
			// A failed move or write returns DROP without changing state, and isDirty stays set.
			if (moveFile(storeFile) == LogisticOrder.DROP)
				return LogisticOrder.DROP;
			this.isDirty = false;
			break;
		case LEAVE:
			// E.g. interval 1000 and timestamp 5000 expire once now exceeds 6000; then the
			// config's drop order is applied through a recursive poke. Until then the state is
			// left unchanged.
			if (shouldExpel(now)) {
				LogisticOrder dropOrder = config.getDropOrder();
				if (dropOrder == LogisticOrder.DROP) {
					return LogisticOrder.DROP;
				}
				return poke(now, dropOrder);
			} else {
				return LogisticOrder.LEAVE;
			}
		case CACHE:
			// CACHE is not a target poke accepts.
			throw new IllegalStateException("");
		case DROP:
		default:
			break;
		}
		// For DROP only the state is recorded; no file is moved or deleted here.
		this.state = order;
		return this.state;
	}

	public LogisticOrder moveFile(File storeFile) {
		try {
			Environment.createDataFolder(storeFile);

			// A clean, existing file is moved and its modification time refreshed; a dirty or
			// missing file is instead written anew by the subclass.
			if (!this.isDirty && file != null && file.exists()) {
				Files.move(file, storeFile);
				Files.touch(storeFile);

				// Unless the source is an input folder, an emptied parent folder is removed; only
				// that one level is checked.
				if (!config.isInputFolder()) {
					File parentDir = file.getParentFile();
					if (parentDir.list().length == 0) {
						parentDir.delete();
					}
				}
				log.trace("Moving file to [{}].", storeFile);
			} else {
				this.write(storeFile);
				log.trace("Writing new storage file [{}].", storeFile);
			}
			// Set only on success, so after an IOException the substrate still points at its old
			// file.
			file = storeFile;
		} catch (IOException e) {
			Health.ioException("Failed to archive [{}], dropping.", e);
			return LogisticOrder.DROP;
		}
		return LogisticOrder.LEAVE;
	}

	public String createFilePath(String filename, MDPivot pivot) {
		return FileSubstrate.createPivotDirname(pivot) + TextUtil.SEP + filename;
	}

	public File createStorageFile(LogisticOrder order) {
		// The initial value is replaced in every listed case; DROP and unlisted orders such as
		// LEAVE throw.
		String path = storeConfig.getOperativeDir();
		switch (order) {
		case OPERATIVE:
			path = storeConfig.getOperativeDir();
			break;
		case DATASET:
			path = storeConfig.getDatasetsDir();
			break;
		case ARCHIVE:
			path = storeConfig.getArchiveDir();
			break;
		case CACHE:
			path = storeConfig.getCacheDir();
			break;
		case DROP:
		default:
			throw new IllegalArgumentException("Invalid order " + order);
		}
		return new File(path + TextUtil.SEP + filepath);
	}

	public abstract void write(File storeFile);

	@Override
	public String toString() {
		return pivot().toString() + " " + filepath;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof FileSubstrate)) {
			return false;
		}
		FileSubstrate that = (FileSubstrate) o;
		// Only the relative path is compared, not the folder or state, so the same substrate in
		// two folders counts as equal.
		return this.filepath.equals(that.filepath);
	}

	@Override
	public int hashCode() {
		// the file's name stays when the file moves between logistic folders
		return file.getName().hashCode();
	}

	@Override
	public void dispose() {
		try {
			// forceDelete removes a directory recursively; an I/O failure is reported to Health,
			// not thrown.
			if (file.exists()) {
				FileUtils.forceDelete(file);
			}
			log.debug("Deleted file [{}]", file);
		} catch (IOException e) {
			Health.ioException(e);
		}
	}

	/** 
	 * TODO: This mechanism is not thread-safe. Unit must be local to an agents lifecycle. 
	 */
	public void begin() {
		// begin and end must be paired; isUsed reports true whenever the count is nonzero.
		openCount++;
	}

	public void end() {
		openCount--;
	}

	protected boolean isUsed() {
		return openCount != 0;
	}

	public File getFile() {
		return file;
	}

}
