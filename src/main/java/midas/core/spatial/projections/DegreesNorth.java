/*
 * Latitude counterpart to the longitude coordinate: a degrees value on the degrees-north axis,
 * tied to a data index and labelled with °N.
 */
package midas.core.spatial.projections;

import javax.measure.unit.Unit;

import midas.core.spatial.IndexedCoord;
import midas.core.spatial.coords.Coords;
import midas.core.util.MDUnits;

public class DegreesNorth extends IndexedCoord {

    private static final long serialVersionUID = -5323559542846502591L;

    public final static Unit<?> UNIT = MDUnits.DEGREES;

    /**
     * Built once, after the superclass constructor has set the value.
     */
    String name = name();

    public DegreesNorth(double value, int dataIndex) {
        super(Coords.DEGREES_NORTH, value, UNIT, dataIndex);
    }

    private String name() {
        return this.doubleValue(unit()) + "°N";
    }

}
