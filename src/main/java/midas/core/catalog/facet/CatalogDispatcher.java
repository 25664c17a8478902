/*
 * Forwards changes in local store catalogs to remote collocutors that asked for them. One
 * StoreListener per store class feeds stable and removed MDIDs into that class's DispatchPipe. A
 * background thread wakes every CATALOG_DISPATCHER_DELAY ms, filters each non-empty pipe through
 * every registered CatalogTimeWindow, sends one CatalogUpdateMessage per window, then empties the
 * pipe. Windows come from CatalogSyncRequestMessage, which also gets an immediate full reply, and
 * are dropped when a collocutor's catalog facet goes away; flush takes the pipe lock before the
 * windows lock.
 */
package midas.core.catalog.facet;

import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import midas.core.catalog.CatalogListener;
import midas.core.catalog.MDCatalog;
import midas.core.catalog.MDID;
import midas.core.config.Capabilities;
import midas.core.profiler.Health;
import midas.core.service.Collocutor;
import midas.core.service.Facet;
import midas.core.service.IChatHub;
import midas.core.service.MessagesHandler;
import midas.core.store.IDataStoreService;
import midas.core.store.IStores;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** This facet contributes output data collected by a provider to the network */
@Singleton
public class CatalogDispatcher extends MessagesHandler<CatalogMessage> {

	private static final Logger log = LoggerFactory.getLogger(CatalogDispatcher.class);
	
	private IStores stores;
	
	/** Gathers all updates */
	public static class DispatchPipe {
		/**
		 * Pending MDIDs since the last flush; dataStable and dataRemoved move an MDID across, so
		 * it sits in at most one of the two queues.
		 */
		private Set<MDID> addedQueue = new HashSet<MDID>();
		private Set<MDID> removedQueue = new HashSet<MDID>();

		public boolean isEmpty() {
			return addedQueue.isEmpty() && removedQueue.isEmpty();
		}
		
		public void clear() {
			addedQueue.clear();
			removedQueue.clear();
		}
		
		public Set<MDID> getAddedQueue() {
			return addedQueue;
		}
		
		public Set<MDID> getRemovedQueue() {
			return removedQueue;
		}
	}
	
	/**
	 * Filled only in the constructor, one pipe per store class; flush and the listener callbacks
	 * only read the map afterwards.
	 */
	private Map<Class<? extends IDataStoreService>, DispatchPipe> pipes = new HashMap<Class<? extends IDataStoreService>, DispatchPipe>();
	
	/**
	 * Keyed by collocutor, then store type, so a new request for the same type replaces that
	 * collocutor's previous window.
	 */
	private Map<Collocutor, Map<Class<? extends IDataStoreService>, CatalogTimeWindow>> windows;
	
	private Thread throttlingThread;
	
	/**
	 * Volatile so that dispose's write is seen by the flush loop running on the other thread.
	 */
	private volatile boolean isAlive = false;
	
	public class StoreListener implements CatalogListener {

		private Class<? extends IDataStoreService> type;
		
		public StoreListener(Class<? extends IDataStoreService> type) {
			this.type = type;
		}
		
		@Override
		public void dataIncoming(MDID mdid) {
			CatalogDispatcher.this.dataIncoming(type, mdid);
		}

		@Override
		public void dataStable(MDID mdid, boolean isTriggering) {
			CatalogDispatcher.this.dataStable(type, mdid);
		}
		
		@Override
		public void dataRemoved(MDID mdid) {
			CatalogDispatcher.this.dataRemoved(type, mdid);
		}

	}
	
	@Inject
	public CatalogDispatcher(IChatHub hub, IStores stores) {
		super(hub, Capabilities.CATALOG);
		this.stores = stores;
		
		this.windows = new HashMap<Collocutor, Map<Class<? extends IDataStoreService>,
				CatalogTimeWindow>>();
		
		addHandler(CatalogSyncRequestMessage.class, (colloc, message) -> handleCatalogSyncRequest(colloc, message));
		
		// Watch local data stored
		for (IDataStoreService store : stores.getStores()) {
			MDCatalog catalog = store.getCatalog();
			// Each listener is bound to its store class, so its callbacks reach the pipe
			// registered under that same class on the next line.
			catalog.addListener(this.new StoreListener(store.getClass()));
			pipes.put(store.getClass(), new DispatchPipe());
		}
		
		// Started only after all pipes exist, since flush iterates the pipe map.
		throttlingThread = new Thread(() -> {flush();}, "MiDAS Catalog Dispatcher");
		isAlive = true;
		throttlingThread.start();

	}

	private void handleCatalogSyncRequest(Collocutor colloc,
			CatalogSyncRequestMessage message) {
		// Register new window
		CatalogTimeWindow window = new CatalogTimeWindow(message.getMinTime(), message.getMaxTime(), message.getType());
		synchronized (windows) {
			if (!windows.containsKey(colloc)) {
				windows.put(colloc, new HashMap<Class<? extends IDataStoreService>, CatalogTimeWindow>());
			}
			windows.get(colloc).put(message.getType(), window);
		}
		log.debug("Registered catalog window " + window + " for collocutor " + colloc);

		// Reply with data in window
		IDataStoreService store = stores.get(message.getType());
		MDCatalog catalog = store.getCatalog();
		// The initial reply lists the whole window straight from the catalog index, independent of
		// the pipes. The leading true sets it apart from the incremental messages flush builds
		// with the other constructor.
		Set<MDID> mdidx = catalog.getIndex(window.getMinTime(), window.getMaxTime());
		
		CatalogUpdateMessage updateMessage = new CatalogUpdateMessage(true, message.getType(), mdidx);
		colloc.send(facet(), updateMessage);
	}
	
	// Static configuration
	public static final int CATALOG_DISPATCHER_DELAY = 10000;
	
	/** Flush pipe on a regular basis */
	public void flush() {
		// isAlive is checked only after each sleep, so dispose can wait up to one full delay
		// before the thread ends.
		while (isAlive) {
			// Wait
			Health.sleep(CATALOG_DISPATCHER_DELAY);
			// Send content
			for (Class<? extends IDataStoreService> type : pipes.keySet()) {
				DispatchPipe pipe = pipes.get(type);
				// Emptiness is read before taking the lock; items added in between are picked up
				// on the next round.
				if (pipe.isEmpty()) continue;
				synchronized (pipe) {
					synchronized (windows) {
					for (Collocutor colloc : windows.keySet()) {
						for (CatalogTimeWindow window : windows.get(colloc).values()) {
							// Filter elts in time window
							Set<MDID> windowAdded = new HashSet<MDID>();
							Set<MDID> windowRemoved = new HashSet<MDID>();
							for (MDID mdid : pipe.getAddedQueue()) {
								if (window.inWindow(mdid.pivot().timestamp(), type)) {
									windowAdded.add(mdid);
								}
							}
							for (MDID mdid : pipe.getRemovedQueue()) {
								if (window.inWindow(mdid.pivot().timestamp(), type)) {
									windowRemoved.add(mdid);
								}
							}
							// Build update msg relative to store type, window, added and removed sets and send
							CatalogUpdateMessage message = new CatalogUpdateMessage(type, windowAdded, windowRemoved);
							colloc.send(facet(), message);
						}
					}
					}
					// Cleared once every window has been served; items that fell in no window are
					// dropped, not kept for later windows.
					pipe.clear();
				}
			}
		}
			
	}
	
	@Override
	public void facetUnavailable(Facet facet, Collocutor collocutor) {
		super.facetUnavailable(facet, collocutor);
		// Only the loss of this dispatcher's own facet drops the collocutor's windows.
		if (facet().equals(facet)) {
			synchronized (windows) {
				windows.remove(collocutor);
			}
		}
	}

	public synchronized void dataStable(Class<? extends IDataStoreService> type, MDID mdid) {
		DispatchPipe pipe = pipes.get(type);	
		synchronized (pipe) {
			// A stable MDID cancels its pending removal. Example: removed and then stable within
			// one delay, it reaches collocutors only as added.
			if (pipe.getRemovedQueue().contains(mdid)) pipe.getRemovedQueue().remove(mdid);
			pipe.getAddedQueue().add(mdid);
		}
	}

	/**
	 * Incoming data is not queued; only stable data enters the pipes.
	 */
	public void dataIncoming(Class<? extends IDataStoreService> type, MDID mdid) {
	}
	
	public void dataRemoved(Class<? extends IDataStoreService> type, MDID mdid) {
		DispatchPipe pipe = pipes.get(type);	
		synchronized (pipe) {
			// Mirror of dataStable: a removal cancels a pending addition, so the last event within
			// a delay wins.
			if (pipe.getAddedQueue().contains(mdid)) pipe.getAddedQueue().remove(mdid);
			pipe.getRemovedQueue().add(mdid);
		}
	}
	
	@Override
	public void dispose() {
		// join then waits for the loop to finish its current sleep and sending round.
		isAlive = false;
		try {
			throttlingThread.join();
		} catch (InterruptedException e) {
			Health.error("Interrupted while stopping dispacher thread", e);
		}
	}

}
