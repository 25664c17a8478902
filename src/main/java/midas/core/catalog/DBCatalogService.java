/*
 * Keeps the catalog of incoming data keys. Each key is stored in an index database, its spatial
 * structure is recorded in per-provider timelines, and listeners are notified twice: once on
 * arrival and again once the pivot's timeline is stable. add records the key and queues it in
 * pendingData. watch, an override of the WatchdogThread base built with the configured watch
 * interval, takes entries from the head of that queue. It stops at the first entry whose timeline
 * is not yet stable, so stability notices keep arrival order. Index access is guarded by catalock
 * and the queue by its own monitor. start must run before watching begins, to set up dimensions
 * and replay stored keys into history.
 */
package midas.core.catalog;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import midas.core.catalog.config.CatalogConfig;
import midas.core.catalog.store.IndexDataBase;
import midas.core.profiler.Health;
import midas.core.spatial.IDimensions;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;
import midas.core.util.WatchdogThread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class DBCatalogService extends WatchdogThread implements MDCatalog {

	private static final Logger log = LoggerFactory.getLogger(DBCatalogService.class);
	public static String NAME = "MiDAS catalog";

	private CatalogConfig config;

	protected IDimensions dimensions;

	/** Stores incoming data keys */
	private IndexDataBase indexDB;

	/** Synchronizes anything happening in index db */
	protected Object catalock = new Object();

	/** Keeps track of incoming timelines as unstable until they are 'completed'. */
	protected Timelines history;

	/** Tracks pending data to be signalled as 'stable' upon a pivot's arrival */
	private Queue<AssimilatedMDID> pendingData = new LinkedList<>();

	/**
	 * Copy-on-write so add, remove and watch can iterate listeners without a lock while other
	 * threads register or remove them.
	 */
	private List<CatalogListener> listeners;

	/**
	 * Holds a queued key together with the triggering flag given to add, so the later dataStable
	 * call receives that same flag.
	 */
	private static class AssimilatedMDID {
		MDID mdid;
		boolean isTriggering = false;

		@ConstructorProperties({ "mdid", "isTriggering" })
		public AssimilatedMDID(MDID mdid, boolean isTriggering) {
			this.mdid = mdid;
			this.isTriggering = isTriggering;
		}
	}

	@Inject
	public DBCatalogService(IndexDataBase indexDB, CatalogConfig config, IDimensions dimensions) {
		super(NAME, config.getWatchInterval());
		this.indexDB = indexDB;
		this.config = config;
		history = new Timelines(this.config);
		this.dimensions = dimensions;
		this.listeners = new CopyOnWriteArrayList<>();
	}

	// **************************************************
	// Main thread method
	// **************************************************

	@Override
	public void start() {
		// Dimensions are initialised before the replay below, which may depend on them.
		dimensions.init(config.getHomogenizationTables());
		log.debug("Indexing spatial structures...");
		// Replays every stored key in the range from 0 to now into history, so timelines know
		// structures indexed before startup; this happens before super.start so the first watch
		// already sees them.
		indexDB.forEachInRange(0L, System.currentTimeMillis(), (MDID mdid) -> history.learnStructure(mdid));
		super.start();
	}

	// **************************************************
	// Catalog implementation
	// **************************************************

	@Override
	public void add(MDID mdid, boolean isTriggering) {
		if (mdid == null)
			throw new IllegalArgumentException();

		// The structure is learnt outside catalock; only the database write itself is locked.
		history.learnStructure(mdid);

		synchronized (catalock) {
			indexDB.add(mdid);
		}

		// Arrival is announced at once, before the key is queued; the stable notice comes later
		// from watch.
		for (CatalogListener listener : listeners)
			listener.dataIncoming(mdid);

		synchronized (pendingData) {
			pendingData.add(new AssimilatedMDID(mdid, isTriggering));
		}
	}

	@Override
	public void remove(MDID mdid) {
		// The pending entry is dropped first so that watch cannot announce removed data as stable.
		synchronized (pendingData) {
			pendingData.removeIf(pending -> pending.mdid.equals(mdid));
		}

		synchronized (catalock) {
			indexDB.remove(mdid);
		}

		for (CatalogListener listener : listeners)
			listener.dataRemoved(mdid);
	}

	// **************************************************
	// Pivot management
	// **************************************************

	@Override
	public void watch() {
		while (true) {
			AssimilatedMDID amdid;
			MDID mdid;

			synchronized (pendingData) {
				amdid = pendingData.peek();
				if (amdid == null)
					return;
				mdid = amdid.mdid;
				// Stability is judged on the timeline for this pivot's provider and the key's
				// coordinate group.
				MDPivot pivot = mdid.pivot();
				// it and the data behind it wait for a later watch, in their order
				if (!history.getTimeline(pivot.provider(), mdid.group()).isStable(pivot))
					return;
				// Polling inside the same lock as the peek and check ensures a concurrent add or
				// remove cannot change the head in between.
				pendingData.poll();
			}

			// Listeners run outside the lock; a listener that throws is reported to Health and the
			// remaining listeners are still called.
			for (CatalogListener listener : listeners)
				try {
					listener.dataStable(mdid, amdid.isTriggering);
				} catch (Exception e) {
					Health.error("Failed to dispatch data", e);
				}
		}
	}

	// **************************************************
	// Metadata
	// **************************************************

	@Override
	public MDPivot getPivot(String providerName, long timestamp) {
		return MDPivot.get(this.dimensions().providers().get(providerName), timestamp);
	}

	public void forEach(MDPivot pivot, Consumer<MDID> consumer) {
		// Only keys whose pivot equals the argument reach the consumer, whatever forEachInPivot
		// yields.
		indexDB.forEachInPivot(pivot, (MDID mdid) -> {
			if (mdid.pivot().equals(pivot))
				consumer.accept(mdid);
		});
	}

	@Override
	public Set<MDID> getIndex(long minTime, long maxTime) {
		Set<MDID> mdidx = new HashSet<>();
		indexDB.forEachInRange(minTime, maxTime, (MDID mdid) -> {
			mdidx.add(mdid);
		});
		return mdidx;
	}

	public Set<MDID> getIndex(MDPivot pivot) {
		Set<MDID> mdidx = new HashSet<>();
		forEach(pivot, (MDID mdid) -> {
			mdidx.add(mdid);
		});
		return mdidx;
	}

	/**
	 * Returns the first match in hash-set order. A null group or product matches any, but surface
	 * and time are always tested with containsCoord.
	 */
	@Override
	public MDID get(MDPivot pivot, CoordinateGroup group, MDTime time, ProductID product, SurfaceID surface) {
		synchronized (catalock) {
			Set<MDID> mdidx = getIndex(pivot);
			for (MDID mdid : mdidx)
				if ((group == null || mdid.group().equals(group))
						&& (product == null || (mdid.product().equals(product)))
						&& (mdid.structure().surfaces().containsCoord(surface))
						&& (mdid.structure().times().containsCoord(time)))
					return mdid;
			return null;
		}
	}

	@Override
	public Map<ProductID, List<MDID>> get(MDPivot pivot, MDTime time) {
		synchronized (catalock) {
			Set<MDID> mdidx = getIndex(pivot);
			if (mdidx == null)
				return null;

			Map<ProductID, List<MDID>> productMap = new HashMap<>();
			for (MDID mdid : mdidx) {
				// A null time keeps every key; otherwise keys whose time axis lacks it are
				// skipped.
				if (time != null && !mdid.structure().times().containsCoord(time))
					continue;

				// Groups by product: keys with products A, A and B give {A=[two keys], B=[one
				// key]}.
				List<MDID> productMDIDs = productMap.get(mdid.product);
				if (productMDIDs == null)
					productMap.put(mdid.product, productMDIDs = new ArrayList<>());
				productMDIDs.add(mdid);
			}

			return productMap;
		}
	}

	// **************************************************
	// Listener management
	// **************************************************

	@Override
	public void addListener(CatalogListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(CatalogListener listener) {
		listeners.remove(listener);
	}

	// **************************************************
	// Other management
	// **************************************************

	@Override
	public void terminate() {
		super.terminate();
	}

	@Override
	public IDimensions dimensions() {
		return dimensions;
	}

	@Override
	public Timelines history() {
		return history;
	}

	/**
	 * Empties history and the pending queue but leaves the index database as it is; the locks are
	 * taken in the order pendingData, then catalock.
	 */
	@Override
	public void clear() {
		synchronized (pendingData) {
			synchronized (catalock) {
				history.clear();
				pendingData.clear();
			}
		}
	}

	@Override
	public CatalogConfig config() {
		return config;
	}

	/**
	 * Matching keys are collected first and then passed to remove one by one, so listeners get
	 * dataRemoved and pending entries are dropped without changing the database mid-iteration. The
	 * bulk removal follows.
	 */
	public void removeBySubstrate(String key) {
		List<MDID> removed = new LinkedList<>();
		indexDB.forEachInSubstrate(key, removed::add);
		removed.forEach(this::remove);
		synchronized (catalock) {
			indexDB.removeBySubstrate(key);
		}
	}

}
