/*
 * Defines a projector that maps an nx by ny grid of indices to latitude/longitude through indexed
 * lookups, whole-mesh visits, interpolation of fractional indices into a caller-supplied vector,
 * and the covering AOI.
 */
package midas.core.spatial.projections;

import com.badlogic.gdx.math.Vector2;

import midas.core.interners.MDInterner;
import midas.core.spatial.AOI;
import midas.core.store.object.MDMetadataObject;

@MDInterner.Internee(clazz = IGridProjecter.class, id = "cache/projectors", isCache = true,
        isLarge = true)
public interface IGridProjecter extends MDMetadataObject {

    @Override
    String id();

    AOI getAoi();

    void with(PositionFunction func);

    Vector2 at(int i, int j);

    int nx();

    int ny();

    public Vector2 toLatLon(float i, float j, Vector2 output);

    public interface PositionFunction {
        void at(int i, int j, Vector2 latlon);
    }

}
