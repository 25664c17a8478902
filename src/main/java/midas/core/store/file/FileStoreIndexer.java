/*
 * Finds the datasets under the store's root directory for its logistic order and turns every file
 * they list into a storage substrate. The root is walked breadth-first. Each folder holding a
 * dataset.index descriptor adds one DatasetDescriptor, and createSubstrates hands every file entry
 * of those descriptors to a FileAssessor. The resulting set is the indexer's shared state. update
 * and remove keep it in step with the descriptor files on disk, and forEach and getSubstrate only
 * read it, so existing data is visible to them once index() has run.
 */
package midas.core.store.file;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.function.Consumer;

import midas.core.Environment;
import midas.core.profiler.Health;
import midas.core.store.DataAssessor;
import midas.core.store.FileSubstrate;
import midas.core.store.IStoreIndexer;
import midas.core.store.MDStorageSubstrate;
import midas.core.store.config.FileSubstrateConfig;
import midas.core.store.config.IDatasetConfig;
import midas.core.store.config.ISubstrateConfig;
import midas.core.store.config.LogisticOrder;
import midas.core.store.config.StoreConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileStoreIndexer implements IStoreIndexer {
    
	private static final Logger log = LoggerFactory.getLogger(FileStoreIndexer.class);

    private StoreConfig storeConfig;
    /**
     * Replaced wholesale by index(), then grown by update and shrunk by remove.
     */
    private Set<MDStorageSubstrate> storeSubstrates;
    /**
     * Chooses which configured root directory index() scans; LEAVE and DROP have no directory and
     * make getDataFolder throw IllegalStateException.
     */
    private LogisticOrder storeOrder;
    
    /**
     * A folder counts as a dataset only if it holds a file with exactly this name, and update and
     * remove look for it beside each substrate's storage file.
     */
    public static final String DATASET_INDEX_FILENAME = "dataset.index";
    
    public FileStoreIndexer ( StoreConfig storeConfig, LogisticOrder storeOrder ) {
        this.storeConfig = storeConfig;
        this.storeOrder = storeOrder;
        this.storeSubstrates = new HashSet<>();
    }

    @Override
    public Set<MDStorageSubstrate> index() {
        File storeDir = getDataFolder(storeOrder);
        if ( ! storeDir.exists() ) {
            // Scanning still proceeds; collectDescriptors then logs a warning for the missing root
            // and returns an empty queue.
            Health.missingDir(storeDir);
        }
        Queue<DatasetDescriptor> pendingDescriptors = collectDescriptors(storeDir);
        // Assignment rather than merge, so substrates added by earlier update calls are kept only
        // if a descriptor on disk still lists their file.
        storeSubstrates = createSubstrates(pendingDescriptors);

        return storeSubstrates;
    }
    
    /**
     * Breadth-first walk with a FIFO queue of folders: subfolders are appended as they are listed,
     * and each descriptor read becomes one DatasetDescriptor paired with the folder it sits in.
     */
    private Queue<DatasetDescriptor> collectDescriptors ( File rootDir ) {
        Queue<DatasetDescriptor> pendingDescriptors = new LinkedList<>();
        
        Queue<File> pendingFolders = new LinkedList<>();
        pendingFolders.add(rootDir);
        
        while ( !pendingFolders.isEmpty() ) {
            File folder = pendingFolders.poll();
            if ( ! folder.exists() ) {
                log.warn("Folder does not exist " + folder);
                continue;
            }
            boolean hasDescriptor = false;
            File[] listing = folder.listFiles();
            // File.listFiles returns null when the path is not a directory or cannot be listed;
            // such folders are skipped.
            if ( listing == null ) continue;
            for ( File file : listing ) {
                if ( file.isDirectory() ) {
                    pendingFolders.add(file);
                } else if ( file.getName().equals(DATASET_INDEX_FILENAME)) {
                    hasDescriptor = true;
                    IDatasetConfig config = IDatasetConfig.read(file);
                    // Skip if dataset descriptor cannot be read
                    if ( config == null ) break;
                    // The folder path is kept as a string because createSubstrates joins it with
                    // each entry's bare filename.
                    String dataDirName = file.getParent();
                    DatasetDescriptor index = new DatasetDescriptor(config, dataDirName);
                    pendingDescriptors.add(index);
                    break;
                }
            }
        }
        return pendingDescriptors;
    }
    
    /**
     * Drains the queue. For each descriptor entry the path is built as parentDir,
     * FileSubstrate.SEP and the entry's filename, and the file is handed to a FileAssessor created
     * for that entry.
     */
    private Set<MDStorageSubstrate> createSubstrates ( Queue<DatasetDescriptor> descriptors ) {
        Set<MDStorageSubstrate> substrates = new HashSet<>();
        while ( ! descriptors .isEmpty() ) {
            DatasetDescriptor index = descriptors.poll();
            for ( ISubstrateConfig substrateConfig : index.config.getFiles() ) {
                // Entries must be FileSubstrateConfig; any other config type throws
                // ClassCastException here.
                FileSubstrateConfig fileConfig = (FileSubstrateConfig) substrateConfig;
                DataAssessor assessor = new FileAssessor(fileConfig, storeConfig, storeOrder);
                String filepath = index.parentDir 
                        + FileSubstrate.SEP
                        + fileConfig.getFilename();
                File file = new File(filepath);
                if ( ! file.exists() ) {
                    log.warn("File {} specified in data index does not exist.", file);
                    continue;
                }
                MDStorageSubstrate substrate = assessor.assess(file);
                // A null from assess leaves the file out of the result without a log line.
                if ( substrate != null ) {
                    substrates.add(substrate);
                }
            }
        }
        return substrates;
    }

    @Override
    public void update ( MDStorageSubstrate reader ) {
        if ( ! (reader instanceof FileSubstrate) ) return;
        FileSubstrate fileReader = (FileSubstrate) reader;
        File file = fileReader.createStorageFile(reader.getLogisticState());
        File storeDir = file.getParentFile();
        File dirIndex = new File(storeDir, DATASET_INDEX_FILENAME);
        IDatasetConfig datasetConfig = null;
        if ( ! dirIndex.exists() ) {
            datasetConfig = createDatasetConfig();
            Environment.createDataFolder(dirIndex);
        } else {
            datasetConfig = IDatasetConfig.read(dirIndex);
            if ( datasetConfig == null ) {
                log.error("Failed to load legacy/corrupt dataset config " 
                        + dirIndex + ", creating new one" );
                datasetConfig = createDatasetConfig();
            }
        }

        // Add file to index file
        FileSubstrateConfig fileConfig = (FileSubstrateConfig) reader.getConfig().copy();
        // Only the bare name is stored, because createSubstrates resolves entries against the
        // descriptor's own folder; the triggering and input-folder flags are cleared for the
        // stored entry.
        fileConfig.filename = file.getName();
        fileConfig.isTriggering = false;
        fileConfig.isInputFolder = false;
        datasetConfig.getFiles().add(fileConfig );
        // Update index file
        storeSubstrates.add(reader);
        IDatasetConfig.write(datasetConfig, dirIndex);
        
    }
    
    /**
     * Maps the order to the matching directory from StoreConfig; LEAVE and DROP throw.
     */
    private File getDataFolder ( LogisticOrder logisticState ) {
        StringBuilder sb = new StringBuilder();
        switch ( logisticState) {
        case LEAVE:
        case DROP:
            throw new IllegalStateException();
        case ARCHIVE: {
            sb.append(storeConfig.getArchiveDir());
            break;
        }
        case CACHE: {
            sb.append(storeConfig.getCacheDir());
            break;
        }
        case DATASET: {
            sb.append(storeConfig.getDatasetsDir());
            break;
        }
        case OPERATIVE: {
            sb.append(storeConfig.getOperativeDir());
            break;
        }
        
        }
        return new File(sb.toString());
    }


	@Override
	public boolean remove(MDStorageSubstrate reader) {
		if ( ! (reader instanceof FileSubstrate) ) return false;
		
		if ( ! storeSubstrates.contains(reader) ) return false;
		
		FileSubstrate fileReader = (FileSubstrate) reader;
        File file = fileReader.createStorageFile(reader.getLogisticState());
        File storeDir = file.getParentFile();
        File dirIndexFile = new File(storeDir, DATASET_INDEX_FILENAME);
        IDatasetConfig datasetConfig = null;
        if ( ! dirIndexFile.exists() ) {
        	return false;
        }
        
        // Remove file from dataset descriptor
        datasetConfig = IDatasetConfig.read(dirIndexFile);
        if ( datasetConfig == null ) {
        	return false;
        }
        for ( Iterator<ISubstrateConfig>dit = datasetConfig.getFiles().iterator(); dit.hasNext(); ) {
        	FileSubstrateConfig dfc = (FileSubstrateConfig) dit.next();
        	// Every entry with this file name is removed, so repeated update calls for one file
        	// are undone together.
        	if ( dfc.getFilename().equals(file.getName()) ) {
        		dit.remove();
        	}
        }
        
        storeSubstrates.remove(reader);
        // Once the last entry is gone the descriptor is deleted instead of rewritten, and its
        // folder too if nothing else is left in it.
        if ( datasetConfig.getFiles().isEmpty() ) {
        	dirIndexFile.delete();
        	if ( dirIndexFile.getParentFile().list().length == 0 ) {
        		dirIndexFile.getParentFile().delete();
        	}
        	return true;
        } else {
        	// Update dataset descriptor
        	IDatasetConfig.write(datasetConfig, dirIndexFile);
        }
                
		return true;
	}
    
    @Override
    public void forEach ( Consumer<MDStorageSubstrate> consumer ) {
        // Iterates the live HashSet, so a consumer that calls update or remove during the loop
        // gets a ConcurrentModificationException.
        for ( MDStorageSubstrate substrate : storeSubstrates ) {
            consumer.accept(substrate);
        }
    }
    
    public IDatasetConfig createDatasetConfig() {
        return new IDatasetConfig();
    }

    public static void main () {
        
    }

	@Override
	public void clear() {
		throw new UnsupportedOperationException();
	}

	@Override
	public MDStorageSubstrate getSubstrate ( String datakey ) {
		// Linear scan returning the first substrate whose key equals datakey, or null when none
		// matches.
		for ( MDStorageSubstrate substrate : storeSubstrates ) {
			if ( substrate.key().equals(datakey) ) {
				return substrate;
			}
		}
		return null;
	}

}
