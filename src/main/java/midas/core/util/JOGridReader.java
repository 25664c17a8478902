/*
 * Catalog reader for one grid file that holds numeric product grids keyed by time and surface,
 * plus the set of products and the catalog ids built from them. It is filled in one of two ways.
 * Grids can be added in memory through putGrid and saved with write. Otherwise the first readIds
 * call loads a full copy from disk through GridIO and adopts its fields. The isRead flag decides
 * which path applies, and every grid lookup goes through GridKey.
 */
package midas.core.util;

import java.beans.ConstructorProperties;
import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import midas.core.Environment;
import midas.core.catalog.CoordinateGroup;
import midas.core.catalog.MDID;
import midas.core.catalog.MDPivot;
import midas.core.catalog.MDReader;
import midas.core.catalog.grid.IGrid1D;
import midas.core.catalog.grid.IGrid2D;
import midas.core.catalog.grid.IGrid3D;
import midas.core.catalog.grid.NumericProductGrid;
import midas.core.interners.referencing.Reference;
import midas.core.spatial.ISpatialStructure;
import midas.core.spatial.MDAxis;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;

/**
 * Grid file containing available products and a reference to coordinate array collection.
 * Only XY structures are supported by now.
 *
 */
@SuppressWarnings("rawtypes")
public class JOGridReader implements MDReader, Serializable {

	/** Catalog version */
	private MDPivot pivot;
	/** Time version, added as suffix to the pivot in the key */
	private long timestamp;
	/**	Catalog file*/
	private File file;

	/** Spatial structure, should NOT be changed. */
	private Reference<ISpatialStructure> structure;

	/** Map of grids by their time and surface */
	private Map<GridKey, NumericProductGrid> grids;
	/** Set of all available products */
	private Set<ProductID> products;
	/** List of supported IDs */
	private transient List<MDID> mdids;

	/** Flag indicating whether this file was read already. */
	private transient boolean isRead = false;

	/**
	 * First coordinate group passed to getXYBuffer; later calls must pass an equal group. A null
	 * group leaves this unset, so the next call pins whatever group it receives.
	 */
	private Object group;
	public static final CoordinateGroup DEFAULT_GROUP_NAME = null;

	/**
	 * Map key pairing a time with a surface; either part may be null, and equals and hashCode
	 * treat null as a value of its own.
	 */
	public static class GridKey implements Serializable {
		private static final long serialVersionUID = 2759787958678133505L;

		MDTime time;
		SurfaceID surface;
		@ConstructorProperties( { "time", "surface" })
		public GridKey(MDTime time, SurfaceID surface) {
			this.time = time;
			this.surface = surface;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this)
				return true;
			if (!(o instanceof GridKey))
				return false;
			GridKey other = (GridKey) o;
			if (!other.canEqual(this))
				return false;
			if (getTime() == null ? other.getTime() != null : !getTime().equals(other.getTime()))
				return false;
			if (getSurface() == null ? other.getSurface() != null : !getSurface().equals(other.getSurface()))
				return false;
			return true;
		}

		/**
		 * Lets a subclass that overrides this refuse equality with a plain GridKey, which keeps
		 * equals symmetric.
		 */
		protected boolean canEqual(Object other) {
			return other instanceof GridKey;
		}

		@Override
		public int hashCode() {
			int PRIME = 59;
			int result = 1;
			// Null parts contribute 43, so a key with both parts null hashes to (1*59+43)*59+43 =
			// 6061.
			result = result * PRIME + (getTime() == null ? 43 : getTime().hashCode());
			result = result * PRIME + (getSurface() == null ? 43 : getSurface().hashCode());
			return result;
		}

		public MDTime getTime() {
			return time;
		}

		public SurfaceID getSurface() {
			return surface;
		}

	}

	public JOGridReader(File file) {
		this.file = file;
		grids = new HashMap<GridKey, NumericProductGrid>();
		mdids = new LinkedList<MDID>();
		products = new HashSet<ProductID>();
		// Millisecond stamp that makes key() differ between instances; readIds replaces it with
		// the stamp stored in the file.
		timestamp = System.currentTimeMillis();
	}


	/**
	 * Create grid filename from given descriptor.
	 */
	@SuppressWarnings("unused")
	private static File createFilename(MDPivot pivot, ISpatialStructure structure) {
		return new File(createPivotDirname(pivot)+"/"+ createPivotDirname(pivot) + ".jo");
	}

	public static boolean canRead(File file) {
		return true;
	}


	public String key() {
		// Pivot text, an underscore, then the timestamp; with timestamp 1000 the key ends in
		// "_1000".
		return pivot + "_" + timestamp;
	}

	@Override
	public MDPivot pivot() {
		return pivot;
	}

	public long timestamp() {
		return timestamp;
	}

	public void putGrid(MDTime time, SurfaceID surface, NumericProductGrid grid) {
		// Marks the reader as read, so a later readIds returns these ids instead of loading the
		// file over the grids added here.
		isRead = true;
		for(ProductID product : grid.getProducts()){
			products.add(product);
			// Ids capture the pivot and structure current at this call; the list gains one id per
			// product per grid, while the product set keeps each product once.
			MDID mdid = new MDID(pivot, key(), DEFAULT_GROUP_NAME, product, structure);
			mdids.add(mdid);
		}
		grids.put(new GridKey(time, surface), grid);
	}

	public void readIds(List<MDID> target) {
		if (isRead) {
			target.addAll(mdids);
			return;
		}

		// Loads a whole reader from the file and adopts its fields. mdids is transient, so ids are
		// rebuilt below from the products rather than taken from the loaded copy.
		JOGridReader readReader = GridIO.readRawGrid(file);

		pivot = readReader.pivot;
		structure = readReader.structure;
		grids = readReader.grids;
		timestamp = readReader.timestamp;
		products = readReader.products;

		for(ProductID product : products){
			MDID mdid = new MDID(pivot, key(), DEFAULT_GROUP_NAME, product, structure);
			target.add(mdid);
			mdids.add(mdid);
		}
		isRead = true;
	}

	@Override
	public IGrid2D getXYBuffer(CoordinateGroup group, MDTime time, ProductID product, SurfaceID surface) {

		// Pins the group on first use; a different group afterwards raises
		// IllegalArgumentException.
		if(this.group == null){
			this.group = group;
		} else if(!this.group.equals(group)){
			throw new IllegalArgumentException("Adding group " + group + " but group " + this.group + " added before.");
		}

		// A grid must already be stored for this time and surface, because the null lookup result
		// would fail here.
		return grids.get(new GridKey(time, surface)).getGrid(product);
	}

	@Override
	public IGrid3D getXYZBuffer(MDTime time, ProductID product, String surfaceType) {
		throw new UnsupportedOperationException();
	}

	public void write() {
		// Creates the data folder for the file before GridIO writes this reader to it.
		Environment.createDataFolder(file);
		GridIO.writeRawGrid(this, file);

	}

	@Override
	public void begin() {

	}

	@Override
	public void end() {

	}

	@Override
	public NumericProductGrid getProductGrid(CoordinateGroup group, MDTime idx, SurfaceID surface) {
		// Ignores the group and returns null when no grid is stored for the time and surface.
		return grids.get(new GridKey(idx, surface));
	}

	public static final DateFormat PIVOT_FMT = new SimpleDateFormat("dd-MM-yy_HH-mm");
	/**
	 * Provider, an underscore, then the pivot timestamp formatted as day-month-two-digit-year,
	 * underscore, hour-minute.
	 */
	public static String createPivotDirname(MDPivot pivot){
		return pivot.provider()+"_" + JOGridReader.PIVOT_FMT.format(pivot.timestamp());
	}


	@Override
	public String toString() {
		return "JO " + super.toString();
	}


	@Override
	public String getAttribute(String attribute) {
		throw new UnsupportedOperationException();
	}


	@Override
	public <G extends IGrid1D> G getZBuffer(MDTime time, ProductID product, MDAxis<SurfaceID> zaxis, float x, float y) {
		return null;
	}

}
