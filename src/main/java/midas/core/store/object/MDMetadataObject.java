/*
 * Config object whose copy operation, by default, always throws UnsupportedOperationException.
 */
package midas.core.store.object;

import midas.core.config.module.MDConfigObject;

public interface MDMetadataObject extends MDConfigObject {
    @Override
    default MDMetadataObject copy() {
        throw new UnsupportedOperationException();
    }
}
