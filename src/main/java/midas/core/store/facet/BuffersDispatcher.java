/*
 * Answers grid buffer requests that arrive on the BUFFERS capability. For each requested GridID
 * the handler resolves an MDID in the GridStore catalog, reads the XY buffer through a reader
 * shared per data key, and replies with one BufferResponseMessage to the asking collocutor.
 * Readers get begin() on first use and end() after the loop.
 */
package midas.core.store.facet;

import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import midas.core.catalog.CatalogUtils;
import midas.core.catalog.MDCatalog;
import midas.core.catalog.MDID;
import midas.core.catalog.MDReader;
import midas.core.catalog.grid.GridID;
import midas.core.catalog.grid.IGrid2D;
import midas.core.catalog.grid.IMeasuredGrid2D;
import midas.core.catalog.grid.MeasuredGrid2DBuffer;
import midas.core.config.Capabilities;
import midas.core.service.Collocutor;
import midas.core.service.IChatHub;
import midas.core.service.MessagesHandler;
import midas.core.store.IStores;
import midas.core.store.grid.GridStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class BuffersDispatcher extends MessagesHandler<BuffersMessage>{

	private static final Logger log = LoggerFactory.getLogger(BuffersDispatcher.class);

	private GridStore gridStore;

	@Inject
	public BuffersDispatcher(IChatHub hub, IStores stores) {
		super(hub, Capabilities.BUFFERS);
		gridStore=stores.get(GridStore.class);
		this.addHandler(BufferRequestMessage.class, (colloc,msg)->handleBuffersRequest(colloc,msg));
	}

	private void handleBuffersRequest(Collocutor colloc, BufferRequestMessage msg) {
		MDCatalog catalog = gridStore.getCatalog();
		// Keyed by data key so grids from the same substrate share one reader; e.g. three grids in
		// one file open one reader and call begin() and end() once each.
		Map<String, MDReader> readersCache=new HashMap<>();
		Map<GridID,IGrid2D> grids=new HashMap<>();
		for(GridID gid:msg.getGrids()){
			try{
				MDID mdid = CatalogUtils.get(catalog,
						gid.getProviderLabel(), gid.getBasetime(), gid.getGroup(),
						gid.getForetime(), gid.getProduct(), gid.getSurface());
				if(mdid==null){
					// A null value tells the requester the grid is not in the catalog.
					grids.put(gid, null);
					continue;
				}
				MDReader reader = readersCache.get(mdid.datakey());
				if (reader == null) {
					reader = (MDReader) gridStore.getSubstrate(mdid.datakey());
					if (reader == null)
						continue;

					// Cached before begin() so that end() is still called on it even if begin()
					// throws.
					readersCache.put(mdid.datakey(), reader);
					reader.begin();
				}

				IGrid2D grid=reader.getXYBuffer(gid.getGroup(), gid.getForetime(), gid.getProduct(), gid.getSurface());
				IGrid2D buffer;
				if(grid instanceof IMeasuredGrid2D){
					IMeasuredGrid2D measuredGrid=(IMeasuredGrid2D)grid;
					if(measuredGrid instanceof MeasuredGrid2DBuffer) {
						buffer=measuredGrid;
					}
					else {
						// Measured grids are copied into a MeasuredGrid2DBuffer built from their
						// values and unit; grids that are already such buffers, or are not
						// measured, are sent as they are.
						buffer=new MeasuredGrid2DBuffer(measuredGrid.asDoubleArray(), measuredGrid.unit());
					}
				}
				else{
					buffer=grid;
				}

				grids.put(gid, buffer);
			}
			catch (Exception e) {
				// The failing grid is left out while the remaining grids are still processed.
				log.warn("Cannot load data for "+gid, e);
			}
		}
		for(MDReader reader:readersCache.values())
			reader.end();

		BufferResponseMessage response=new BufferResponseMessage(msg.getMessageId(), grids);
		colloc.send(this.facet(), response);
	}
}
