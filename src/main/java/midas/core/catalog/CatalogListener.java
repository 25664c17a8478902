package midas.core.catalog;

/**
 * Extension interface for MDCatalogs. CatalogListening consumers can use this interface to monitor data entry into the
 * catalog.
 * @see MDCatalog#addListener(CatalogListener)
 */
public interface CatalogListener {

  /**
   * Callback for data incoming to the catalog.
   * @param data The metadata identifier for the data that was just placed in the catalog
   */
  public void dataIncoming(MDID data);

  /**
   * Callback for data moved to a stable state in the catalog.
   * @param data The metadata identifier for the stable data
   * @param isTriggering Whether the data was added to the catalog as triggering processing
   */
  public void dataStable(MDID data, boolean isTriggering);

  /**
   * Callback for data removed from the catalog.
   * @param data The metadata identifier for the data that was just removed from the catalog
   */
  public void dataRemoved(MDID data);

}
