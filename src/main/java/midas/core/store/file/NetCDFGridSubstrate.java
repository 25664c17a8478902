/*
 * A file-backed grid substrate whose constructor hands the file, config, store config and initial
 * state to FileSubstrate. Every operation it overrides, whether it reads metadata, reads grids,
 * stores grids, writes or lists ids, throws UnsupportedOperationException. Code that holds it as a
 * GridSubstrate gets no data from it and must handle that exception.
 */
package midas.core.store.file;

import java.io.File;
import java.util.Collection;

import midas.core.catalog.CoordinateGroup;
import midas.core.catalog.MDID;
import midas.core.catalog.MDPivot;
import midas.core.catalog.ProductGrid;
import midas.core.catalog.grid.IGrid1D;
import midas.core.catalog.grid.IGrid2D;
import midas.core.catalog.grid.IGrid3D;
import midas.core.spatial.MDAxis;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;
import midas.core.store.FileSubstrate;
import midas.core.store.config.ISubstrateConfig;
import midas.core.store.config.LogisticOrder;
import midas.core.store.config.StoreConfig;
import midas.core.store.grid.GridSubstrate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetCDFGridSubstrate extends FileSubstrate 
        implements GridSubstrate {
    
    private static final Logger log = LoggerFactory.getLogger(NetCDFGridSubstrate.class);

    public NetCDFGridSubstrate ( 
            File file, 
            ISubstrateConfig config, 
            StoreConfig storeConfig,
            LogisticOrder initState ) {
        // Construction does nothing beyond the superclass, so creating an instance succeeds even
        // though its grid operations do not.
        super ( file, config, storeConfig, initState );
    }
    
    @Override
    public MDPivot pivot () {
        throw new UnsupportedOperationException();
    }

    @Override
    public long timestamp () {
        throw new UnsupportedOperationException();
    }

    @Override
    public <G extends IGrid1D> G getZBuffer (
            MDTime time, ProductID product, 
            MDAxis<SurfaceID> zaxis, float x, float y ) {
        // The exception is thrown before any argument is read, so a null time, product or axis
        // gives the same result as valid ones.
        throw new UnsupportedOperationException();
    }

    @Override
    public <G extends IGrid2D> G getXYBuffer ( 
            CoordinateGroup group, MDTime time, 
            ProductID product, SurfaceID surface ) {
        // Any coordinate group, time, product or surface, including null, gets the same exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public IGrid3D getXYZBuffer ( MDTime time, 
            ProductID product, String surfaceType ) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ProductGrid getProductGrid ( 
            CoordinateGroup group, MDTime time, SurfaceID id ) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putGrid (  MDTime time, 
            SurfaceID surface, ProductGrid grid ) {
        // Neither putGrid overload keeps the grid it is given, so nothing is stored.
        throw new UnsupportedOperationException();
    }

    @Override
    public void putGrid ( ProductID productId, MDTime time,
            SurfaceID surfaceId, IGrid2D grid ) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write ( File file ) {
        // No file is created or changed when write is called.
        throw new UnsupportedOperationException();
    }

    @Override
    public void readIds ( Collection<MDID> target ) {
        // The target collection is left as it was when the exception is thrown.
        throw new UnsupportedOperationException();
    }
    
    

}
