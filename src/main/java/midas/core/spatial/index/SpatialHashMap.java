package midas.core.spatial.index;

public class SpatialHashMap {

	/** Visits each grid cell that an area covers. */
	public interface AreaVisitor<O extends ISpatialObject> {
		void visit(int x, int y);
	}
}
