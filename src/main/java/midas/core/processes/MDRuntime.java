/*
 * Gives a process its environment: the current pivot, time, surface, coordinate group and
 * projection, plus catalog loading, readers, storage substrates and named parameters. RuntimeUtils
 * shows the usual path: read the current coordinates, pass them to load to get an MDID, then hand
 * that ID's data key to getReader to fetch the grid.
 */
package midas.core.processes;

import java.io.File;
import java.util.List;
import java.util.Map;

import midas.core.catalog.CoordinateGroup;
import midas.core.catalog.MDID;
import midas.core.catalog.MDPivot;
import midas.core.catalog.MDReader;
import midas.core.catalog.Timeline;
import midas.core.config.module.ConfigurationStore;
import midas.core.interners.referencing.Reference;
import midas.core.spatial.AOI;
import midas.core.spatial.ArrayAxis;
import midas.core.spatial.GeodeticSurface;
import midas.core.spatial.IDimensions;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;
import midas.core.spatial.projections.IGridProjecter;
import midas.core.store.MDStorageSubstrate;
import midas.core.store.config.LogisticOrder;
import midas.core.store.config.StorageSubstrateConfig;

public interface MDRuntime {

	/**
	 * The current pivot, which RuntimeUtils uses with getTimeCoord and getCoordinateGroup as the
	 * coordinates for every layer it loads.
	 */
	public MDPivot getPivot();

	/**
	 * Surface that RuntimeUtils uses whenever a data layer ID leaves its surface unset.
	 */
	public SurfaceID getSurfaceCoord();

	public GeodeticSurface getGeodeticSurface();

	public MDTime getTimeCoord();

	public Reference<IGridProjecter> getProjecter();

	public ParameterGroup getParameterGroup();

	/**
	 * Looks up a pivot by catalog name and a long value, instead of returning the current one.
	 */
	public MDPivot getPivot(String catalog, long t0);

	public MDID load(MDPivot pivot, CoordinateGroup group, MDTime time, ProductID pid, SurfaceID sid);
	
	/**
	 * Takes the pivot as the same catalog and t0 pair that getPivot(String, long) accepts.
	 */
	public MDID load(String catalog, long t0, CoordinateGroup group, MDTime time, ProductID pid, SurfaceID sid);

	@Deprecated
	public MDID load(MDPivot reqTargetPivot, ProductID pid);

	public Map<ProductID, List<MDID>> get(MDPivot reqPivot, MDTime time);

	/**
	 * RuntimeUtils passes the data key of an MDID returned by load.
	 */
	public MDReader getReader(String datakey);

	@Deprecated
	public MDStorageSubstrate createCachedBuffer(CoordinateGroup group, MDPivot pivot, MDTime time, ArrayAxis<GeodeticSurface> surface, Reference<IGridProjecter> proj);

	public MDStorageSubstrate createSubstrate(File file, StorageSubstrateConfig subst, LogisticOrder logor);

	public StorageSubstrateConfig createDefaultSubstrateConfig(MDPivot pivot, CoordinateGroup group, MDTime time, ArrayAxis<GeodeticSurface> surface, Reference<IGridProjecter> proj);

	public void export(MDStorageSubstrate subst, boolean cache);

	public String getParameter(String name);

	public Map<String, String> getParameters();

	public File createOutputName(String suffix);

	public void dispose();
	
	public SpaceSlice2D getSpaceSlice2D();

	public Timeline getTimeline(MDPivot pivot, CoordinateGroup group);

  public IDimensions getDimensions();
  
  public CoordinateGroup getCoordinateGroup();
  
  public AOI getAOI();

  public ConfigurationStore getConfiguration();
}
