package midas.core.store.config;

/**
 * Enumeration of commands to executed by a {@link midas.core.store.MDStore} on a data substrate.
 * If a substrate is operative (not necessarily archived) it will normally be
 * indexed by the store to enable fast data access. Dropping a substrate will
 * delete the respective data file (only if the store manages it).
 *
 */
public enum LogisticOrder {

	/** The data substrate has no effect and therefore no operations are
	 * performed (for an undefined number of watch cycles) 
	 */
	LEAVE,

	/** The data substrate is operative; data is indexed and available for e.g.
	 * requests by workers. Typically, most recent data is kept operative. 
	 */
	OPERATIVE,

	/** The data substrate is archived and will kicked out of the
	 * operative index and therefore data is not available for requests. 
	 */
	ARCHIVE,

	/** The data substrate is considered as static and resides in a static index
	 * that is never updated. 
	 */
	DATASET,

	/**
	 * The data substrate is dropped; in case managed data files (substrates) 
	 * are deleted. Nothing happens for
	 * external files or streams. Both the operative and the static
	 * catalog is updated accordingly.
	 *
	 */
	DROP,

	CACHE;
}
