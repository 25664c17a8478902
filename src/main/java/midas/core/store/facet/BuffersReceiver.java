/*
 * Answers buffer requests by finding each requested grid ID in the grid store's catalog, reading
 * its XY buffer through the store's substrate reader, and sending one response keyed by those IDs.
 * The catalog and store are fetched once at construction and shared by every request. An ID with
 * no catalog entry or no reader maps to null instead of being dropped.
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
import midas.core.config.Capabilities;
import midas.core.service.IChatHub;
import midas.core.service.MessagesHandler;
import midas.core.store.IStores;
import midas.core.store.grid.GridStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class BuffersReceiver extends MessagesHandler<BuffersMessage>{

	private static final Logger log = LoggerFactory.getLogger(BuffersReceiver.class);

	@Inject
	public BuffersReceiver(IChatHub hub, IStores stores) {
		super(hub, Capabilities.CATALOG);
		GridStore gridStore=stores.get(GridStore.class);
		MDCatalog catalog = gridStore.getCatalog();
		this.addHandler(BufferRequestMessage.class, (colloc,msg)->{
			Map<GridID,IGrid2D> grids=new HashMap<>();
			for(GridID gid:msg.getGrids()){
				MDID mdid = CatalogUtils.get(catalog,
						gid.getProviderLabel(), gid.getBasetime(), gid.getGroup(),
						gid.getForetime(), gid.getProduct(), gid.getSurface());
				// The substrate for the entry's data key is cast to MDReader, so a substrate of
				// any other type throws ClassCastException.
				MDReader reader = mdid == null ? null : (MDReader) gridStore.getSubstrate(mdid.datakey());
				if (reader == null) {
					grids.put(gid, null);
					continue;
				}
				IGrid2D grid=reader.getXYBuffer(gid.getGroup(), gid.getForetime(), gid.getProduct(), gid.getSurface());
				grids.put(gid, grid);
			}
			// The response carries the request's message ID, so the requester can match it to its
			// request.
			BufferResponseMessage response=new BufferResponseMessage(msg.getMessageId(), grids);
			colloc.send(this.facet(), response);

		});
	}
}
