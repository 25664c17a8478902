/*
 * Request carrying a message id and the grids wanted; BuffersDispatcher answers it with a
 * BufferResponseMessage under the same id.
 */
package midas.core.store.facet;

import java.beans.ConstructorProperties;
import java.util.List;

import midas.core.catalog.grid.GridID;

public class BufferRequestMessage implements BuffersMessage {

	String messageId;
	List<GridID> grids;

	/**
	 * Fixed stream version for Java serialization of this class.
	 */
	private static final long serialVersionUID = -8652614008714093296L;

	@ConstructorProperties({"messageId", "grids"})
	public BufferRequestMessage(String messageId, List<GridID> grids) {
		super();
		this.messageId = messageId;
		this.grids = grids;
	}

	public String getMessageId() {
		return messageId;
	}

	public List<GridID> getGrids() {
		return grids;
	}

}
