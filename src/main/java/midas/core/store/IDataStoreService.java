package midas.core.store;

import midas.core.catalog.MDCatalog;
import midas.core.store.config.StoreConfig;

/**
 * <pre>
 * Combination of a MDCatalog, DataAssessor and DataIndexer.
 * Contains the asset specific code.
 *
 * Each IStore is connected with the IStoreAssessor to asset data and update MDataCatalog.
 * The IStoreIndexer indexes all raster-data of the IStore.
 * </pre>
 **/

public interface IDataStoreService {

	/**
	 * <pre>
	 * Initializes the store (recrawl, re-index etc.)
	 * </pre>
	 */
	public void init();

	/**
	 * @return true, if the store is generic enough to operate on this.
	 */
	public boolean acceptsSubstrate(Class<? extends MDStorageSubstrate> substrateType);

	/**
	 * <pre>
	 * Moves a specific temporary data-file from the collaboration-store into the store.
	 * The method operates with specific-knowledge about which catalogs to destination the data.
	 * </pre>
	 *
	 * @param substrate
	 * @param move
	 */
	public void insertSubstrate(MDStorageSubstrate substrate, boolean move);

	/**
	 * <pre>
	 * Moves a specific temporary data-file from the collaboration-store into the store, using the explicit DataAssessor.
	 * The method operates with specific-knowledge about which catalogs to destination the data.
	 * </pre>
	 *
	 * @param substrate
	 * @param move
	 * @param archive
	 */
	public void assimilateData(MDStorageSubstrate substrate, boolean move, boolean archive);

	/**
	 * <pre>
	 * Returns the catalog.
	 * </pre>
	 *
	 * @return
	 */
	public MDCatalog getCatalog();

	/**
	 * @return the configuration used to bootstrap the store.
	 */
	public StoreConfig getConfig();

	/**
	 * @return the assessment type used by this store.
	 */
	public Class<? extends MDStorageSubstrate> getType();

	/**
	 * <pre>
	 * Return the substrate at `datakey`.
	 * </pre>
	 *
	 * @param datakey
	 * @return may return null
	 */
	public <S extends MDStorageSubstrate> S getSubstrate(String datakey);

	/**
	 * <pre>
	 * Deregisters any open resources.
	 * </pre>
	 */
	public void terminate();

	/**
	 * <pre>
	 * Removes all data.
	 * </pre>
	 */
	public void clear();
}
