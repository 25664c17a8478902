package midas.core.store.object;

import midas.core.config.module.MDConfigObject;

/**
 * The Interface IMetadataPersister. A metadata persistor is an object which can store basic metadata objects,
 * like {@link MDConfigObject}s, in a persistent table store.
 */
public interface IMetadataPersister extends ObjectPersister<MDConfigObject> {

}
