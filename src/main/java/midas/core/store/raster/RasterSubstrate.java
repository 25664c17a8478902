/*
 * Represents one raster file in a store and derives its catalog identity from a
 * RasterSubstrateConfig. The timestamp is fixed in the constructor, while pivot, key, file format
 * and MDID stay unset until initFromConfig runs, so that call must come before pivot, readIds or
 * getMdid are used. The MDID pairs the pivot and the file path key with a spatial structure of one
 * forecast time and one surface, tagged as raster, and a coordinate group looked up by name.
 * Subclasses supply the image writing through setImage.
 */
package midas.core.store.raster;

import com.google.common.io.Files;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import midas.core.catalog.CoordinateGroup;
import midas.core.catalog.MDCatalog;
import midas.core.catalog.MDID;
import midas.core.catalog.MDPivot;
import midas.core.catalog.ProviderID;
import midas.core.interners.referencing.Reference;
import midas.core.spatial.ArrayAxis;
import midas.core.spatial.GenericSpatialStructureConf;
import midas.core.spatial.GeodeticSurface;
import midas.core.spatial.ISpatialStructure;
import midas.core.spatial.IStructures;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;
import midas.core.spatial.projections.IGridProjecter;
import midas.core.store.FileSubstrate;
import midas.core.store.config.ISubstrateConfig;
import midas.core.store.config.LogisticOrder;
import midas.core.store.config.StoreConfig;
import midas.core.tagging.MDTags;

/**
 * File substrate that contains image data and saves it into a flat file
 * structure. Actual image writing is implemented in the subclass.
 */
public abstract class RasterSubstrate extends FileSubstrate {

    /**
     * Null until initFromConfig sets it.
     */
    private MDPivot pivot;

    /**
     * Built in initFromConfig; readIds and getMdid return null before that.
     */
    private MDID mdid;

    /**
     * Starts as "png" and is replaced by the extension of the file path in initFromConfig.
     */
    public String format = "png";

    private long timestamp;

    private static final long serialVersionUID = -946872219604815131L;

    public RasterSubstrate(File file, ISubstrateConfig config, StoreConfig storeConfig, LogisticOrder initState) {
        super(file, config, storeConfig, initState);
        // An assimilation timestamp of -1 means none was given, so construction time is used
        // instead.
        timestamp = (config.getAssimilationTimestamp() == -1) ? System.currentTimeMillis() : config.getAssimilationTimestamp();

    }

    @Override
    public long timestamp() {
        return timestamp;
    }

    @Override
    public void initFromConfig(MDCatalog catalog) {
        // The config must be a RasterSubstrateConfig, or this cast throws ClassCastException.
        RasterSubstrateConfig rasterConfig = (RasterSubstrateConfig) config;
        Reference<IGridProjecter> projecterRef = catalog.dimensions().projectors().get(rasterConfig.projecterId);
        ProviderID provider = ProviderID.get(rasterConfig.getProviderId());
        SurfaceID surface = SurfaceID.get(rasterConfig.surface);
        MDTime.getInterval(rasterConfig.foretime, 0);
        ProductID product = ProductID.get(rasterConfig.productId);

        // The pivot and key are assigned before createRasterId, which reads the pivot field and
        // passes key() into the MDID.
        pivot = MDPivot.get(provider, rasterConfig.getProviderTimestamp());
        filepath = rasterConfig.filepath;
        key = createKey();
        mdid = createRasterId(catalog.dimensions().structures(), projecterRef, rasterConfig.template,
                provider, rasterConfig.getProviderTimestamp(), rasterConfig.groupName, rasterConfig.foretime, surface, product);

        // For a path ending in "b.tif" the format becomes "tif".
        format = Files.getFileExtension(filepath);
    }

    @Override
    protected String createKey() {
        // The key is the file path itself, so two substrates with the same path get the same key.
        return filepath;
    }


    private MDID createRasterId(IStructures structures, Reference<IGridProjecter> projecter, String template,
                                ProviderID provider, long basetime, String groupName, long foretimeLng,
                                SurfaceID surface, ProductID product) {
        // The forecast time is an interval from 0 to the configured foretime.
        MDTime foretime = new MDTime(MDTime.INTERVAL, 0L, foretimeLng, -1);
        GeodeticSurface geoSurface = new GeodeticSurface(surface, 0);
        // The surface axis and the time axis each hold exactly one value.
        ArrayAxis<GeodeticSurface> surfaces = new ArrayAxis<GeodeticSurface>(geoSurface.type(), 3, new GeodeticSurface[]{geoSurface});
        ArrayAxis<MDTime> times = new ArrayAxis<MDTime>(foretime.type(), 3, new MDTime[]{foretime});

        Set<String> tags = new HashSet<>();
        tags.add(MDTags.TAG_RASTER);
        // The raster tag is part of the structure configuration that the shared structures
        // registry resolves into a reference.
        GenericSpatialStructureConf conf = new GenericSpatialStructureConf(times, surfaces, projecter, tags);
        Reference<ISpatialStructure> structureRef = structures.getStructure(conf);
        // The group name comes from the config and is "raster" unless it was changed.
        CoordinateGroup group = structures.getCoordinateGroup(groupName);
        return new MDID(pivot, key(), group, product, structureRef);
    }


    /**
     * Sets the image data of this substrate.
     *
     * @param image
     */
    public abstract void setImage(Object image);

    @Override
    public MDPivot pivot() {
        return pivot;
    }

    @Override
    public void readIds(Collection<MDID> target) {
        // Each substrate adds exactly one id to the target.
        target.add(mdid);
    }

    public MDID getMdid() {
        return mdid;
    }


}
