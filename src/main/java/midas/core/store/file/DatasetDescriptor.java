/*
 * Pairs a dataset config, which the constructor requires to be non-null, with a parent directory
 * string that may be null.
 */
package midas.core.store.file;

import com.google.common.base.Preconditions;

import midas.core.store.config.IDatasetConfig;

public class DatasetDescriptor {
    
    IDatasetConfig config;
    String parentDir;
    
    public DatasetDescriptor ( IDatasetConfig config, String parentDir ) {
        this.config = Preconditions.checkNotNull(config);
        this.parentDir = parentDir;
    }
}
