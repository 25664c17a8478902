/*
 * Longitude coordinate tied to a data index, held in degrees on the degrees-east axis and printed
 * as its value plus °E.
 */
package midas.core.spatial.projections;

import javax.measure.unit.Unit;

import midas.core.spatial.IndexedCoord;
import midas.core.spatial.coords.Coords;
import midas.core.util.MDUnits;

public class DegreesEast extends IndexedCoord {

    private static final long serialVersionUID = -3126421712889090064L;

    public final static Unit<?> UNIT = MDUnits.DEGREES;

    /**
     * Runs after the superclass constructor, so the value is already set; toString returns this
     * text.
     */
    private String name = name();

    public DegreesEast(double value, int dataIndex) {
        super(Coords.DEGREES_EAST, value, UNIT, dataIndex);
    }

    private String name() {
        return this.doubleValue(unit()) + "°E";
    }

    @Override
    public String toString(){
        return name;
    }

}
