package midas.core.spatial.projections;

import javax.measure.unit.Unit;

import midas.core.spatial.IndexedCoord;
import midas.core.util.MDUnits;

public class DegreesNorth extends IndexedCoord {

    private static final long serialVersionUID = -5323559542846502591L;

    public final static Unit<?> UNIT = MDUnits.DEGREES;

    String name = name();

    public DegreesNorth(double value, int dataIndex) {
        super("degrees_north", value, UNIT, dataIndex);
    }

    private String name() {
        return this.doubleValue(unit()) + "°N";
    }

}
