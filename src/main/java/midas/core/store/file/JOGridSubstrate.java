/*
 * Holds the gridded product data of one pivot (a provider with its timestamp) and one coordinate
 * group in memory, keyed by time and surface, and saves it to and loads it from a single file
 * through GridIO. A substrate is set up either from its config, where initFromConfig resolves
 * structure, pivot, group, key and file path through the catalog, or from an existing file through
 * initFromFile. putGrid calls fill the grid map and the MDID set and mark the substrate dirty, and
 * write saves the whole object. Loading is lazy: readIds and begin call read only when nothing is
 * held in memory. read then copies the fields of the loaded copy into this instance.
 */
package midas.core.store.file;

import java.beans.ConstructorProperties;
import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import midas.core.catalog.CoordinateGroup;
import midas.core.catalog.MDCatalog;
import midas.core.catalog.MDID;
import midas.core.catalog.MDPivot;
import midas.core.catalog.ProductGrid;
import midas.core.catalog.ProviderID;
import midas.core.catalog.grid.IGrid1D;
import midas.core.catalog.grid.IGrid2D;
import midas.core.catalog.grid.IGrid3D;
import midas.core.catalog.grid.ProductGridBuffer;
import midas.core.interners.referencing.Reference;
import midas.core.spatial.ISpatialStructure;
import midas.core.spatial.MDAxis;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;
import midas.core.store.FileSubstrate;
import midas.core.store.config.ISubstrateConfig;
import midas.core.store.config.LogisticOrder;
import midas.core.store.config.StoreConfig;
import midas.core.store.grid.GridIO;
import midas.core.store.grid.GridSubstrate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JOGridSubstrate extends FileSubstrate implements GridSubstrate {
    
    private static final Logger log = LoggerFactory.getLogger(JOGridSubstrate.class);
    private MDPivot pivot;
    private CoordinateGroup group;
    private long timestamp;
    private Reference<ISpatialStructure> structure;
    /**
     * Each entry holds the per-product 2D grids for one time and surface.
     */
    private Map<GridKey, ProductGrid> grids;
    /**
     * One ID per product stored, all sharing this substrate's pivot, key, group and structure.
     */
    private Set<MDID> mdids;

    /**
     * Value key over time and surface; either field may be null, and null fields compare equal to
     * each other.
     */
    static public class GridKey implements Serializable {
        private static final long serialVersionUID = 2759787958678133505L;
        @lombok.Getter
        MDTime time;
        @lombok.Getter
        SurfaceID surface;
        @ConstructorProperties({"time","surface"})
        public GridKey ( MDTime time, SurfaceID surface ) {
            this.time = time;
            this.surface = surface;
            
        }
        @Override
        public boolean equals ( Object o ) {
            if ( o == this ) return true;
            if ( ! ( o instanceof GridKey) ) return false;
            GridKey other = (GridKey) o;
            if ( ! other.canEqual(this) ) { return false; }
            if ( this.getTime() == null ? other.getTime() != null : ! this.getTime().equals (other.getTime()) ) { return false; }
            if ( this.getSurface() == null ? other.getSurface() != null : ! this.getSurface().equals (other.getSurface()) ) { return false; }
            return true;
        }
        /**
         * A subclass can override canEqual to refuse equality with plain GridKey instances; equals
         * checks it from the other side.
         */
        protected boolean canEqual ( Object other) {
            return other instanceof GridKey;
        }
        @Override
        public int hashCode() {
            // 43 stands for a null field. With both fields null the hash is (1*59+43)*59+43 =
            // 6061.
            int PRIME = 59;
            int result = 1;
            result = result * PRIME + (this.getTime() == null ? 43 : this.getTime().hashCode());
            result = result * PRIME + (this.getSurface() == null ? 43 : this.getSurface().hashCode());
            return result;
        }
        @Override
        public String toString() {
            return "JOGridSubstrate.GridKey(time=" + this.getTime() + ", surface=" + this.getSurface() + ")";
        }
    }
    
    /**
     * isRead stops readIds from reloading. catalog is needed by read() to resolve the structure,
     * so one of the init methods must run before readIds or begin can load from disk.
     */
    private transient boolean isRead = false;
    private transient MDCatalog catalog;
    

    public JOGridSubstrate ( 
            File file, 
            ISubstrateConfig readerConfig, 
            StoreConfig storeConfig,
            LogisticOrder initOrder ) {
        super ( file, readerConfig, storeConfig, initOrder );
        grids = new HashMap<>();
        mdids = new HashSet<>();
        // Placeholder only; initFromConfig and read both overwrite it.
        this.timestamp = System.currentTimeMillis();
    }
    
    public void setTimestamp ( long timestamp ) {
        this.timestamp = timestamp; 
    }

    @Override
    public void initFromConfig ( MDCatalog catalog ) {
        this.catalog = catalog;
        // The config must be a JoSubstrateConfig. createKey uses pivot, structure and groupName,
        // so the key can only be built after those fields are set.
        JoSubstrateConfig config = (JoSubstrateConfig) this.config;
        this.structure = catalog.dimensions().structures().getStructure(config.structureId);
        ProviderID providerId = ProviderID.get(config.providerId);
        this.pivot = MDPivot.get(providerId, config.providerTimestamp);
        this.group = catalog.dimensions().structures().getCoordinateGroup(config.groupName);
        this.timestamp = config.assimilationTimestamp;
        this.key = createKey();
        // The path is computed only when absent and is written back into the config, so later
        // calls reuse the same path.
        if ( config.filepath == null ) {
            config.filepath = createFilePath(key + ".jo", pivot);
        }
        this.filepath = config.filepath;
        this.file = createStorageFile(getLogisticState());
        if ( this.file.exists() ) {
            // grids is still empty here, so this loads the whole file through read(), not just the
            // IDs.
            readIds(mdids);
        }
    }

    @Override
    public void initFromFile ( MDCatalog catalog ) {
        super.initFromFile(catalog);
        // catalog must be set before readIds, whose read() resolves the structure through it.
        this.catalog = catalog;
        readIds(mdids);
    }
    
    public static boolean canRead ( File file ) {
        return true;
    }

    @Override
    public String createKey() {
        // Uses the first time coordinate of the structure as the time part of the key.
        return createKey(pivot, (MDTime) structure.get().times().coord(0), ((JoSubstrateConfig)config).groupName);
    }
    
    /**
     * Two-digit day, month and four-digit year, an underscore, then 24-hour hour and minute,
     * formatted in the JVM's default time zone.
     */
    private static DateFormat DATE_FMT = new SimpleDateFormat("ddMMyyyy_HHmm");

    private static final long serialVersionUID = -7681067062653627562L;

    /**
     * Build the substrate key from provider name, pivot timestamp,
     * hour offset and group name.
     */
    public static String createKey ( MDPivot pivot, MDTime time, String groupName ) {
        StringBuilder sb = new StringBuilder();
        sb.append(pivot.provider().getDisplayName()).append("_")
          .append(DATE_FMT.format(pivot.timestamp())).append("_")
          .append(time.hourOffsetStr()).append("_")
          .append(groupName);
        return sb.toString();
    }


    @Override
    public MDPivot pivot() {
        return pivot;
    }

    @Override
    public long timestamp() {
        return timestamp;
    }

    @Override
    public void putGrid (MDTime time, SurfaceID surface, 
            ProductGrid grid ) {
        // Adds one MDID per product in the grid. An existing grid at the same time and surface is
        // replaced, but IDs added for it stay in the set.
        for ( ProductID product : grid.getProducts() ) {
            MDID mdid = new MDID(pivot, key(), group, product, structure );
            mdids.add(mdid);
        }
        grids.put(new GridKey(time, surface), grid);
        this.isDirty = true;
    }
    
    @Override
    public void putGrid ( ProductID product, MDTime time, 
            SurfaceID surface, IGrid2D grid ) {
        
        MDID mdid = new MDID(pivot, key(), group, product, structure );
        mdids.add(mdid);
        
        GridKey key = new GridKey(time, surface);
        ProductGrid productGrid = grids.get(key);
        // The buffer takes its size from the first 2D grid put at this key; later products at the
        // same key go into that same buffer.
        if ( productGrid == null ) {
            productGrid = new ProductGridBuffer(grid.ni(), grid.nj());
            grids.put(key, productGrid);
        }
        
        productGrid.put(product, grid);
        this.isDirty = true;
    }


    @Override
    public void readIds ( Collection<MDID> target ) {
        // read() runs only when nothing has been read yet and grids is empty. Otherwise the
        // current IDs are copied as they are, so IDs are never reloaded over grids added in
        // memory.
        if ( ! (isRead || ! grids.isEmpty()) ) {
            read();
            target.addAll(mdids);
            isRead = true;
        } else {            
            target.addAll(mdids);
        }
    }
    
    /**
     * GridIO returns a whole substrate. The structure is looked up again by ID so this instance
     * uses the catalog's own instance. Stored MDIDs are rebuilt from this instance's pivot, key,
     * group and structure, keeping only their product, and are added to the IDs already held.
     */
    private void read () {
        final File file = createStorageFile(getLogisticState() );
        log.debug("Reading JOGrid from " + file);
        JOGridSubstrate readReader = GridIO.readRawGrid(file);
        log.debug("Finished reading JOGrid from " + file);
        // Simply Reassign transient and persisted fields to complete reading.
        this.pivot = readReader.pivot;
        this.structure = catalog.dimensions().structures().getStructure(readReader.structure.getId());
        this.group = readReader.group;
        this.grids = readReader.grids;
        for ( MDID mdid : readReader.mdids ) {
            mdids.add(new MDID(pivot, key(), group, mdid.product(), structure));
        }
        this.timestamp = readReader.timestamp;
    }

    @Override
    public IGrid2D getXYBuffer ( CoordinateGroup group, MDTime time, 
            ProductID product, SurfaceID surface ) {
        // The first non-null group is adopted. A later non-null group that differs throws, and a
        // null group is accepted and changes nothing.
        if ( this.group == null ) {
            this.group = group;
        } else if ( group != null && ! this.group.equals(group)) {
            throw new IllegalArgumentException("Adding group "
                    + group + " but group " + this.group + " added before." );
        }
        GridKey key = new GridKey(time, surface);
        // A missing time and surface pair throws here, whereas getProductGrid returns null for the
        // same case.
        if ( ! grids.containsKey(key) ) {
            throw new IllegalArgumentException("No grid for key " + key
                    + " found in substrate " + key());
        }
        return grids.get(key).getGrid(product);
    }

    @Override
    public IGrid3D getXYZBuffer ( MDTime time, 
            ProductID product, String surfaceType ) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write ( File targetFile ) {
        log.debug("Writing JOGrid to "  + targetFile);
        // Writing requires at least one grid in memory.
        if ( grids.isEmpty() ) {
            throw new IllegalStateException("Cannot write empty grid " + key());
        }
        GridIO.writeRawGrid(this, targetFile);
        log.debug("Finished writing JOGrid to "  + targetFile);
    }

    @Override
    public void begin()  {
        // Loads from disk before super.begin() only when no grid is held, so grids put in memory
        // are not overwritten.
        if ( grids.isEmpty() ) {
            read();
        }
        super.begin();
    }

    @Override
    public void end() {
        super.end();
        if ( ! isUsed() ) {
        }
    }
    
    @Override
    public String toString() {
        return "JO " + super.toString();
    }
    
    @Override
    public ProductGrid getProductGrid( CoordinateGroup group, MDTime idx,  SurfaceID surface) {
        // The group argument is not consulted; absent keys yield null.
        return grids.get(new GridKey(idx, surface));
    }

    @Override
    public <G extends IGrid1D> G getZBuffer(MDTime time, ProductID product, MDAxis<SurfaceID> zaxis, float x, float y) {
        return null;
    }
}
