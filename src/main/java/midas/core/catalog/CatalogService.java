package midas.core.catalog;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import midas.core.catalog.config.CatalogConfig;
import midas.core.profiler.Health;
import midas.core.spatial.IDimensions;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;
import midas.core.util.WatchdogThread;

/**
 * Implementation of the MDCatalog interface.
 * <p>
 * Configuration parameters are obtained from a {@link CatalogConfig}, which defines how often
 * {@link WatchdogThread#watch()} is triggered and the homogenization tables used to initialize the dimensions.
 * <p>
 * All data added will be monitored for stability, every time {@link WatchdogThread#watch()} is called, stable data will be removed from
 * the pending list and a {@link CatalogListener#dataStable(MDID, boolean)} will be posted to all listeners. By making them
 * wait on the catalog queue until the catalog has ensured stability, collectors no longer
 * need to worry about data stability.
 * <p>
 * MDIDs are also indexed on two fronts:
 * <ol>
 * <li>{@link MDPivot}. All components carry the same pivotal time and provider.</li>
 * <li>{@link ProductID}. All components in an entry have different products.</li>
 * </ol>
 * 
 * @see MDCatalog 
 */
@Singleton
public class CatalogService extends WatchdogThread implements MDCatalog {

  public static String NAME = "MiDAS catalog";

  /** Configuration node from where this service's parameters are obtained */
  private CatalogConfig config;

  /** Dimensions handler that translates MDID criteria to structural identifier equivalents */
  protected IDimensions dimensions;

  /** Mapping of MDPivot to the entries using that pivot */
  protected Multimap<MDPivot, MDID> pivotGroups; // TODO this should be synchronized and get maps should be replaced based on new MDIDs proposal
  /** Mapping of ProductIDs to the entries containing the product */
  protected Multimap<ProductID, MDID> productGroups; // TODO idem
  /** Timelines for each provider and product used for getting cadences */
  protected Timelines history;

  /** Data structure cataloging all incoming pending data */
  private Queue<AssimilatedMDID> pendingData = new LinkedList<AssimilatedMDID>();
  /** Listeners notified of changes in the catalog */
  private List<CatalogListener> listeners;

  /**
   * Simple wrapper with a boolean flag.
   */
  private static class AssimilatedMDID {
    MDID mdid;
    boolean isTriggering = false;

    @ConstructorProperties({"mdid","isTriggering"})
    public AssimilatedMDID(MDID mdid, boolean isTriggering) {
      this.mdid = mdid;
      this.isTriggering = isTriggering;
    }
  }

  /**
   * Instantiates and initializes the catalog from a configuration node.
   * @param config The configuration node from which to get the catalog parameters
   * @param dimensions The dimensions handler to use
   */
  @Inject
  public CatalogService(CatalogConfig config, IDimensions dimensions) { 
    super(NAME, config.getWatchInterval());
    this.config = config;
    this.history = new Timelines(this.config);
    this.dimensions = dimensions;
    this.pivotGroups = LinkedListMultimap.create();
    this.productGroups = LinkedListMultimap.create();
    // A copy-on-write list lets listeners be added or removed while callbacks iterate. Each loop
    // sees a snapshot, without ConcurrentModificationException.
    this.listeners = new CopyOnWriteArrayList<CatalogListener>();
  }

  /**
   *@see WatchdogThread#start()
   */
  @Override
  public void start() {
    // Tables are loaded before super.start(), so dimensions are initialized before the watchdog
    // first calls watch().
    this.dimensions.init(config.getHomogenizationTables());
    super.start();
  }

  /**
   * Adds an object to the catalog. The object is added to the pending queue and a
   * {@link CatalogListener#dataStable(MDID, boolean)} callback will be posted to all listeners once it is stable.
   * @see midas.core.catalog.MDCatalog#add(MDID, boolean)
   */
  @Override
  public void add(MDID mdid, boolean isTriggering) {
    // Null is rejected before any index is touched, so a failed add leaves no partial state.
    if(mdid==null) {
      throw new IllegalArgumentException();
    }
    // Initializing structure for this ID + storing into index
    history.learnStructure(mdid);
    // pendingData and pivotGroups have separate locks. Here they are taken one after the other,
    // but clear() nests pendingData then pivotGroups. Code that holds both must keep that order to
    // avoid deadlock.
    synchronized (pendingData) {
      pendingData.add(new AssimilatedMDID(mdid, isTriggering));
    }

    // productGroups has no lock of its own; it is always guarded by the pivotGroups lock.
    synchronized (pivotGroups) {
      // LinkedListMultimap keeps duplicates. Adding the same MDID twice stores it twice under each
      // key and queues two dataStable notifications.
      pivotGroups.put(mdid.pivot(),  mdid);
      productGroups.put(mdid.product(), mdid);
    }

    // Feedback
    for(CatalogListener listener : listeners) {
      // Listeners run on the caller's thread with no exception handling. A throwing listener
      // propagates to the caller after the entry is already queued and indexed.
      listener.dataIncoming(mdid);
    }
  }

  /**
   * Removes an object from the Catalog and invokes the
   * listeners callback {@link CatalogListener#dataRemoved(MDID)}.
   * @see midas.core.catalog.MDCatalog#remove(MDID)
   */
  @Override
  public void remove(MDID mdid) { // TODO... handle remove invocation and removing interner listener. Could re-use a listener?
    synchronized (pendingData) {
      // Every queued copy is dropped, so a removed MDID never receives dataStable.
      pendingData.removeIf(pending -> pending.mdid.equals(mdid));
    }
    synchronized (pivotGroups) {
      // Only one key/value pair is removed, so a duplicate added twice stays indexed once.
      pivotGroups.remove(mdid.pivot(), mdid);
      productGroups.remove(mdid.product(), mdid);
    }
    // Feedback
    for(CatalogListener listener : listeners) {
      listener.dataRemoved(mdid);
    }
  }

  /**
   * Checks whether some queued data has stabilized yet. As long as the FIFO head of the queue
   * has stabilized, it will be removed from the queue and a {@link CatalogListener#dataStable(MDID, boolean)}
   * callback will be posted to all listeners.
   *
   * @see WatchdogThread#watch()
   */
  @Override
  public void watch() { 
    // Get & check queue head
    synchronized (pendingData) {
      // Only the head is tested. An unstable head blocks later entries even if they are stable,
      // which keeps dataStable in arrival order.
      while(!pendingData.isEmpty()) {
        AssimilatedMDID amdid = pendingData.peek();
        MDID mdid = amdid.mdid;
        MDPivot pivot = mdid.pivot();
        if(!history.getTimeline(pivot.provider(),mdid.group()).isStable(pivot)) {
          break;
        }
        // The head is removed before dispatch, so a failing listener does not cause the entry to
        // be delivered again.
        pendingData.poll();
        // Feedback
        for(CatalogListener listener : listeners) {
          // Callbacks run while the pendingData lock is held. add, remove and clear on other
          // threads wait until dispatch ends. One listener's failure is logged, and the remaining
          // listeners are still notified.
          try {
            listener.dataStable(mdid, amdid.isTriggering);
          } catch (Exception e) {
            Health.error("Failed to dispatch data", e);
          }
        }
      }
    }
  }

  @Override
  public MDPivot getPivot(String providerName, long timestamp) {
    // Depends on dimensions having been initialized by start().
    return MDPivot.get(dimensions().providers().get(providerName), timestamp);
  }

  /**
   * Direct accessor to the full set of MDIDs associated with a time stamp.
   * @param pivot The time stamp to lookup
   * @return A collection of MDIDs used by the pivot
   */
  public Collection<MDID> get(MDPivot pivot) {
    // The returned collection is a live view, and the lock covers only the lookup. Iterating it
    // later races with add and remove unless the caller synchronizes.
    synchronized (pivotGroups) { // Synchronization on the actual resulting collection is required outside CatalogService.
      // TODO return as read only
      return pivotGroups.get(pivot);
    }
  }
  
  /**
   * Returns the MDID for a specific pivot, coordinate group and, if necessary, time and surface, of a specific product type.
   */
  @Override
  public MDID get(MDPivot pivot, CoordinateGroup group, MDTime time, ProductID product, SurfaceID surface) {
    MDID result = null;
    synchronized (pivotGroups) { // Synchronization on the actual resulting collection is required outside CatalogService. //TODO make interface to read retrieving from the catalog only over readonly buffer of MDIDS
      Collection<MDID> datas = pivotGroups.get(pivot);
      if(datas==null) {
        return null;
      }
      MDID test;
      // The first match in insertion order wins. A null product matches any product.
      for(Iterator<MDID> it=datas.iterator(); it.hasNext(); ) {
        test = it.next();
        if(test.group().equals(group)) {
          if(product==null || test.product().equals(product)) {
            if(test.structure().surfaces().containsCoord(surface)) {
              // A matching surface with a non-matching time is skipped, and the search continues
              // with later entries.
              if(!test.structure().times().containsCoord(time)) {
                continue;
              }
              result = test;
              break;
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Returns a set of products for a specific pivot and and, if necessary, time.
   */
  @Override
  public Map<ProductID, List<MDID>> get(MDPivot pivot, MDTime time) {
    Map<ProductID, List<MDID>> result = null;
    synchronized (pivotGroups) { // Synchronization on the actual resulting collection is required outside CatalogService.
      Collection<MDID> datas = pivotGroups.get(pivot);
      if(datas==null) {
        return null;
      }
      result = new HashMap<ProductID, List<MDID>>();
      List<MDID> productData;
      for(MDID test : datas) {
        // A null time keeps every entry for the pivot. Entries are grouped by product in insertion
        // order.
        if(time!=null) {
          if(!test.structure().times().containsCoord(time)) {
            continue;
          }
        }
        productData = result.get(test.product);
        if (productData==null) {
          productData = new ArrayList<MDID>();
          result.put(test.product, productData);
        }
        productData.add(test);
      }
    }
    return result;
  }

  /** @see midas.core.catalog.MDCatalog#addListener(CatalogListener) */
  @Override
  public void addListener(CatalogListener listener) {
    this.listeners.add(listener);
  }

  /** @see midas.core.catalog.MDCatalog#removeListener(CatalogListener) */
  @Override
  public void removeListener(CatalogListener listener) {
    this.listeners.remove(listener);
  }

  /** @see midas.core.catalog.MDCatalog#terminate() */
  @Override
  public void terminate() {
    super.terminate();
  }

  /** @see midas.core.catalog.MDCatalog#dimensions() */
  @Override
  public IDimensions dimensions() { return this.dimensions; }

  /** @see midas.core.catalog.MDCatalog#history() */
  @Override
  public Timelines history() { return this.history; }

  
  @Override
  public Set<MDID> getIndex(long minTime, long maxTime) {
    Set<MDID> mdidx;
    synchronized (pivotGroups) {
      mdidx = new HashSet<MDID>();
      for (MDID mdid : pivotGroups.values()) {
        // Both bounds are inclusive: minTime 10 and maxTime 20 keep pivots at 10 and at 20. The
        // result is a new set, detached from the index.
        if(mdid.pivot().timestamp() >= minTime && mdid.pivot().timestamp() <= maxTime) {
          mdidx.add(mdid);
        }
      }
      //TODO could return a view for better performance? this require more management (sync), we do 
      //something simple for know.
    }
    return mdidx;
  }
 
  @Override
  public void clear() {
    synchronized (pendingData) {
      synchronized (pivotGroups) {
        // All four structures are emptied under both locks, so no add or watch sees the indexes
        // and the queue out of step.
        this.pivotGroups.clear();  this.productGroups.clear();  this.history.clear();  this.pendingData.clear();
      }
    }
  }

  @Override
  public CatalogConfig config() {
    return config;
  }

}
