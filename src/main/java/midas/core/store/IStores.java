package midas.core.store;

import java.util.Collection;

/**
 * <pre>
 * Manages a collection of IStores.
 * </pre>
 *
 **/

public interface IStores {

	/**
	 * <pre>
	 * Initializes all stores (recrawl, etc.)
	 * </pre>
	 */
	public void init();

	/**
	 * <pre>
	 * Returns the first store with the specific class.
	 * </pre>
	 *
	 * @return
	 */
	public <E extends IDataStoreService> E get(Class<E> type);

	/**
	 * <pre>
	 * Finds a store that is generic enough to operate on a substrate with this type.
	 * </pre>
	 *
	 * @param withType
	 * @return
	 */
	public IDataStoreService getForSubstrate(Class<? extends MDStorageSubstrate> withType);

	/**
	 * <pre>
	 * Deregisters any open resources.
	 * </pre>
	 */
	public void terminate();

	/**
	 * <pre>
	 * Returns all stores.
	 * </pre>
	 * @return
	 */
	public Collection<IDataStoreService> getStores();
}
