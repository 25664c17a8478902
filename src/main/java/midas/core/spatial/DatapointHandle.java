package midas.core.spatial;

import java.beans.ConstructorProperties;

/**
 * Points towards a potential value at a specific point. Used as parameters for a data cursor. 
 * 
 */
public class DatapointHandle {

	/** Time position of the datacursor */
	private int timeIndex;
	/** Surface position of the datacursor */
	private int surfaceIndex;

	@ConstructorProperties({ "timeIndex","surfaceIndex" })
	public DatapointHandle(int timeIndex, int surfaceIndex) {
		this.timeIndex = timeIndex;
		this.surfaceIndex = surfaceIndex;
	}
	
	/** Time position of the datacursor */
	public int getTimeIndex() { return timeIndex; }
	/** Surface position of the datacursor */
	public int getSurfaceIndex() { return surfaceIndex; }
	

}
