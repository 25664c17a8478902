/*
 * Names the coordinate systems the code recognizes and keeps one shared cache of coordinates for
 * unrecognized systems, keyed by data index, so repeated lookups with the same value reuse one
 * object.
 */
package midas.core.spatial.coords;

import com.badlogic.gdx.utils.IntMap;

import javax.measure.unit.Unit;

import midas.core.spatial.IndexedCoord;

public class Coords {

    // Special coordinate systems
    public static final String DEGREES_EAST = "degrees_east";
    public static final String DEGREES_NORTH = "degrees_north";
    public static final String PRESSURE = "isobaric";
    public static final String DISTANCE = "distance";
    public static final String SIGMA = "sigma";
    public static final String PVU = "pvu";
    public static final String TEMPERATURE = "isotermic";
    public static final String TIME = "time";
    public static final String UNRECOGNIZED = "unknown";

    public static IntMap<IndexedCoord> unrecognized = new IntMap<>();

    /**
     * Reuses the cached entry only when its value is identical under Double.compare; otherwise it
     * builds a unitless coordinate and overwrites that index, so each index holds only its latest
     * value.
     */
    public static IndexedCoord UNRECOGNIZED(double value, int dataIndex) {
        IndexedCoord coord = unrecognized.get(dataIndex);
        if (coord == null || Double.compare(coord.doubleValue(), value) != 0) {
            coord = new IndexedCoord(UNRECOGNIZED, value, Unit.ONE, dataIndex);
            unrecognized.put(dataIndex, coord);
        }
        return coord;
    }
}
