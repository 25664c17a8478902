/*
 * Holds a time axis whose membership test matches time or interval coordinates by equality and
 * index coordinates by data index alone; a coordinate of another type is never found.
 */
package midas.core.spatial;

public class TimeAxis extends ArrayAxis<MDTime> {

	private static final long serialVersionUID = 243308761113211742L;

	public TimeAxis(String type, int precision, MDTime... coords) {
		super(type, precision, coords);
	}

	@Override
	public boolean containsCoord(DataCoord time) {
		MDTime that = (MDTime) time;
		if (type != that.type()) return false;
		switch (this.<String>type()) {
		case MDTime.INTERVAL:
		case MDTime.TIME: {
			for (int aidx = 0; aidx < size(); aidx++) {
				if (time.equals(coord(aidx))) return true;
			}
			break;
		}
		// An index coordinate counts as present when any axis coordinate has the same data index,
		// whatever else differs.
		case MDTime.INDEX: {
			for (int aidx = 0; aidx < size(); aidx++) {
				if (that.dataIndex() == coord(aidx).dataIndex()) return true;
			}
			break;
		}
		}
		return false;
	}
}
