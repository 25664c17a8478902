/*
 * Keeps metadata objects in directory-backed interners, one directory per interner id under the
 * cache folder of the MiDAS home. Every persister method hands its work to one shared reference
 * manager, so saves, deletes, lookups and references all act on the same interned state. Bulk
 * replacement through set is not supported, and getSnapshot builds a new set by copying each
 * stored object.
 */
package midas.core.store.object;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import midas.core.Environment;
import midas.core.config.module.AbstractReferenceManager;
import midas.core.interners.MDDirectoriesInterner;
import midas.core.interners.MDInterner;
import midas.core.interners.referencing.Reference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of a simple persistence framework, based on interners.
 *
 */
public class MetadataPersister implements ObjectPersister<MDMetadataObject> {

    private static final Logger log = LoggerFactory.getLogger(MetadataPersister.class);

    /**
     * Anonymous manager whose instance initializer registers the annotated internee types of
     * MDMetadataObject when the persister is built; newInterner decides where each interner keeps
     * its data.
     */
    AbstractReferenceManager<MDMetadataObject> service = new AbstractReferenceManager<MDMetadataObject>() {
        {
            addAnnotatedInternees(MDMetadataObject.class);
        }
        @Override
        protected <T extends MDMetadataObject> MDInterner<T> newInterner(String id, Class<T> type, boolean hasLargeObjects) throws IOException {

            // The interner receives this manager as well as its own directory, so all interners
            // belong to the one manager.
            return new MDDirectoriesInterner<>(toConfigPath(id), this, type, hasLargeObjects);

        }

    };


    @Override
    public <T extends MDMetadataObject> Reference<T> save(T config, Class<T> type) {
        // The object is stored first, so the reference built from its id below can resolve to it
        // through the same manager.
        service.putInstance(config, type);
        return createReference(config.id(), type);
    }

    @Override
    public <T extends MDMetadataObject> void delete(T config, Class<T> type) {
        service.removeInstance(config.id(), type);
    }

    @Override
    public <T extends MDMetadataObject> Set<T> getAll(Class<T> type) {
        return service.getAllInstances(type);
    }

    @Override
    public <T extends MDMetadataObject> T get(String id, Class<T> type) {
        return service.getInstance(id, type);
    }

    @Override
    public <T extends MDMetadataObject> Set<String> list(Class<T> type) {
        return service.list(type);
    }

    @Override
    public <T extends MDMetadataObject> Reference<T> createReference(String id, Class<T> type) {
        return service.createReference(id, type);
    }

    private File toConfigPath(String directory) {
        // The parts are joined without adding a separator, so MiDAS_HOME must end with one; with a
        // home ending in "/" and id "x", the result is that home followed by "data/cache/x".
        return new File(Environment.MiDAS_HOME + "data/cache/" + directory);
    }


    @Override
    public <O extends MDMetadataObject> void set(Set<O> objects, Class<O> type) {
        // Callers must store objects one at a time through save.
        throw new UnsupportedOperationException();
    }

    /**
     * As specified - returns a set of copy of all objects.
     */
    @Override
    public <O extends MDMetadataObject> Set<O> getSnapshot(Class<O> type) {
        Set<O> objects = getAll(type);
        Set<O> snapshot = new HashSet<>();
        // Each element is replaced by the result of its copy(), cast back to O, and collected in a
        // new HashSet, so the returned set is separate from the set getAll returned.
        for (O object: objects) {
            snapshot.add((O) object.copy());
        }
        return snapshot;
    }
}
