package midas.core.store;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;

import midas.core.catalog.MDCatalog;
import midas.core.catalog.MDID;
import midas.core.catalog.MDPivot;
import midas.core.store.config.ISubstrateConfig;
import midas.core.store.config.LogisticOrder;

/**
   <pre>
<h2><b>SUBSTRATE</b></h2>
	 * Represents a container of metadata, that can be queries, persisted, read and stored.
	 * The abstraction is used so Midas can provide access to indexed data and-metadata without considering the actual storage technology.
	 * It is assumed that all resources are created outside the caught substrate.
	 * Typically, these resources are open/closed from the comming caller.
	 * </pre>
 */

public abstract class MDStorageSubstrate implements Serializable {

	protected transient ISubstrateConfig config;
	protected LogisticOrder state;

	protected transient volatile int lock = 0;

	public MDStorageSubstrate(ISubstrateConfig config, LogisticOrder initState) {
		this.config = Preconditions.checkNotNull(config);
		this.state = initState;
	}

	/**
	   <pre>
		 * Returns the pivot of this substrate.
		 * </pre>
		 * @return
	 */

	public abstract MDPivot pivot();

	/**
	   <pre>
		 * Returns the key for this substrate/config.
		 * Should be unique and deterministic within the owning store.
		 * </pre>
		 * @return
	 */

	public abstract String key();

	public abstract long timestamp();

	public abstract void initFromFile(MDCatalog catalog);

	public abstract void initFromConfig(MDCatalog catalog);

	/**
	   <pre>
		 * Poke a reader to either stack it in the archives, or drop it.
		 *
		 * like touch - Conveys a poke without causing something like a validate event dispatch.
	 * </pre>
	 */
	public abstract LogisticOrder poke(long now, LogisticOrder order);

	public boolean shouldExpel(long now) {
		return (config.getOperativeInterval() > 0) && ((now - this.timestamp()) > config.getOperativeInterval());
	}

	/**
	 * <pre>
	 * Reads Metadata from the substrate.
	 * </pre>
	 * @param ids
	 * @throws IOException
	 */
	public abstract void readIds(Collection<MDID> ids) throws IOException;

	public abstract void dispose();

	@Override
	public int hashCode() {
		return key().hashCode();
	}

	public LogisticOrder getLogisticState() {
		return state;
	}

	private static final long serialVersionUID = -2839569594573281901L;
	public static final DateFormat PIVOT_FMT = new SimpleDateFormat("dd-MM-yy_HH-mm");

	public static String createPivotDirname(MDPivot pivot) {
		return pivot.provider() + "/" + PIVOT_FMT.format(pivot.timestamp());
	}

	public void putAttribute(String key, String value) {
		config.putAttribute(key, value);
	}

	public String getAttribute(String key) {
		return config.getAttribute(key);
	}

	public void lock() {
		lock++;
	}

	public void unlock() {
		lock--;
	}

	public boolean isLocked() {
		return lock > 0;
	}

	public ISubstrateConfig getConfig() {
		return config;
	}

}
