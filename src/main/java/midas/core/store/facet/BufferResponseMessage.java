/*
 * Reply to a BufferRequestMessage, echoing its id and mapping requested GridIDs to grids.
 */
package midas.core.store.facet;

import java.beans.ConstructorProperties;
import java.util.Map;

import midas.core.catalog.grid.GridID;
import midas.core.catalog.grid.IGrid2D;

public class BufferResponseMessage implements BuffersMessage {

	String messageId;
	/**
	 * A null value means the grid is not in the catalog; an id missing from the map failed to
	 * load.
	 */
	Map<GridID, IGrid2D> grids;

	private static final long serialVersionUID = 7920497298720301229L;

	@ConstructorProperties({"messageId", "grids"})
	public BufferResponseMessage(String messageId, Map<GridID, IGrid2D> grids) {
		super();
		this.messageId = messageId;
		this.grids = grids;
	}

	public String getMessageId() {
		return messageId;
	}

	public Map<GridID, IGrid2D> getGrids() {
		return grids;
	}

}
