package midas.core.store.object;

import java.util.HashSet;
import java.util.Set;

import midas.core.interners.MDType;
import midas.core.interners.referencing.Reference;

/**
 * The Interface ObjectPersister. An object persistor is an object which can store basic metadata objects,
 * like {@link MDType}s, in a persistent table store.
 */
public interface ObjectPersister<T extends MDType> {

    public <O extends T> void set(Set<O> objects, Class<O> type);

    /**
     * Save an object to the storage engine and return a reference to it.
     *
     * @param object the object to be persisted
     * @param type   entity only class
     */
    public <O extends T> Reference<O> save(O object, Class<O> type);

    /**
     * Delete an object.
     *
     * @param object the object to be deleted
     * @param type   entity only class
     */
    public <O extends T> void delete(O object, Class<O> type);

    /**
     * Return all configs for the class.
     *
     * @param type entity only class
     * @return all configs for the class
     */
    public <O extends T> Set<O> getAll(Class<O> type);

    /**
     * Filters getAll in memory, so the cost grows with every stored object of the type. Every
     * candidate must return non-null tags, and matching is exact. An unknown tag gives an empty
     * set, never null.
     */
    public default <O extends T> Set<O> getByTag(Class<O> type, String tag) {
        Set<O> allObjects = getAll(type);
        Set<O> objects = new HashSet<>();
        for (O candidate: allObjects) {
            if (candidate.getTags().contains(tag)) {
                objects.add(candidate);
            }
        }
        return objects;
    }

    <O extends T> Set<O> getSnapshot(Class<O> type);

    /**
     * Get a config object for an id.
     *
     * @param id   the id
     * @param type type, entity only class
     * @return the config object
     */
    public <O extends T> O get(String id, Class<O> type);


    /**
     * Get the set of ids for a class.
     *
     * @param type entity only class
     * @return the set of ids
     */
    public <O extends T> Set<String> list(Class<O> type);

    public <O extends T> Reference<O> createReference(String id, Class<O> type);


}
