/*
 * Decides whether a file can be opened by the reader class a substrate config names, and opens it
 * as a storage substrate. The check calls that class's static canRead(File) by reflection. Opening
 * goes through DataAssessor.createReader with the stored store config and initial state. An open
 * failure is logged and gives null, while a reader class that breaks the canRead contract throws.
 */
package midas.core.store.file;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import midas.core.store.DataAssessor;
import midas.core.store.MDStorageSubstrate;
import midas.core.store.config.IDatasetConfig;
import midas.core.store.config.ISubstrateConfig;
import midas.core.store.config.LogisticOrder;
import midas.core.store.config.StoreConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileAssessor implements DataAssessor {
    
    private static final Logger log = LoggerFactory.getLogger(FileAssessor.class);
    
    private IDatasetConfig datasetConfig;
    private ISubstrateConfig config;
    private StoreConfig storeConfig;
    private LogisticOrder initState;

    public FileAssessor ( 
            ISubstrateConfig config, 
            StoreConfig storeConfig,
            LogisticOrder initState) {
        // canAssess and assess both read this copy, not the caller's config object.
        this.config = config.copy();
        this.storeConfig = storeConfig;
        this.initState = initState;
    }

    @Override
    public boolean canAssess ( File datakey ) {
        return canAccess(config, datakey);
    }

    @Override
    public MDStorageSubstrate assess ( File datakey ) {
        // Any exception from creating the reader is logged with the file and becomes a null
        // result, so callers must check for null.
        try {
            return createReader(datakey, config);
        } catch ( Exception e ) {
            log.error("Failed to assess file [" + datakey + "]", e);
            return null;
        }
    }
    
    private MDStorageSubstrate createReader ( File file, ISubstrateConfig config ) {
    	return DataAssessor.createReader(file, config, storeConfig, initState);
    }

    /**
     * Call canRead via reflection for the reader class of the given config.
     * @param config the substrate config naming the reader class
     * @param datakey the file to test
     * @return canRead
     */
    public boolean canAccess ( ISubstrateConfig config, File datakey ) {
        Method testMethod = null;
        try {
            // getMethod sees only public methods, inherited ones included, so a missing or
            // non-public canRead(File) becomes an unchecked error.
            testMethod = config.getReaderClass().getMethod("canRead", File.class);
        } catch ( NoSuchMethodException | SecurityException e ) {
            throw new RuntimeException(
                    "Reader class " + config.getReaderClass() + " must "
                    + "implement static canRead(File) method", e );
        }
        
        try {
            // The null receiver works only for a static method. An exception thrown inside canRead
            // arrives as InvocationTargetException and is rethrown unchecked.
            return (boolean) testMethod.invoke(null, datakey);
        } catch ( IllegalAccessException | IllegalArgumentException 
                | InvocationTargetException e ) {
            throw new RuntimeException("Failed to test reading for reader class " 
                    + config.getReaderClass(), e);
        }
    }

    
}
