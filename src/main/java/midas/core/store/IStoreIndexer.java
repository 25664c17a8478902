package midas.core.store;

import java.util.Set;
import java.util.function.Consumer;

/**
 * <pre>
 * The data store stores the metadata ready for querying.
 * </pre>
 *
 **/

public interface IStoreIndexer {

	/**
	 * <pre>
	 * Traverses the storage directory and populates information about the ingested files.
	 * </pre>
	 */
	public Set<MDStorageSubstrate> index();

	public void update(MDStorageSubstrate substrate);

	public boolean remove(MDStorageSubstrate substrate);

	public void forEach(Consumer<MDStorageSubstrate> consumer);

	public void clear();

	public MDStorageSubstrate getSubstrate(String datakey);

}
