/*
 * Adds a view of all stored objects, as a Set, to a spatial index.
 */
package midas.core.spatial.index;

import java.util.Set;

public interface ISpatialSetIndex<O> extends ISpatialIndex<O> {

    public Set<O> keySet();

}
