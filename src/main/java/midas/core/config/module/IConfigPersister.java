/*
 * Persister interface whose element type is fixed to configuration objects.
 */
package midas.core.config.module;

import midas.core.store.object.ObjectPersister;

public interface IConfigPersister extends ObjectPersister<MDConfigObject>{

}
