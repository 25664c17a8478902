package midas.core.spatial;

/**
 * Accept function for filtering axes or filling in axes.
 * <p>TODO: Also filter according to type  
 * <p> TODO: Write an AxisConstraint, and make this extend it.
 * 
 */
public interface AxisFilter<D extends DataCoord> {
	/** Indicate whether the coordinate should be accepted */
	boolean accept(D coord);
}
