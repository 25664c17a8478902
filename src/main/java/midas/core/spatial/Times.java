/*
 * Static factory that wraps MDTime construction from type, base time, interval and data index.
 */
package midas.core.spatial;

public class Times {

	public static MDTime getTimeCoord(String type, long basetime, long interval, int dataIndex) {
		return new MDTime(type, basetime, interval, dataIndex);
	}
}
