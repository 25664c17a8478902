/*
 * Queries pass the objects found within a radius, along a segment or inside a box to a
 * caller-supplied sensor and return a sensor; the index also reports its width and height.
 */
package midas.core.spatial.index;

/**
 * A spatial index
 *
 * @param <O> Type of the object
 */
public interface ISpatialIndex<O> {

    public ISpatialSensor<O> queryRadius(ISpatialSensor<O> sensor, float x, float y, float radius);

    public ISpatialSensor<O> queryLine(ISpatialSensor<O> sensor, float x1, float y1, float x2, float y2);

    public ISpatialSensor<O> queryAABB(ISpatialSensor<O> sensor, float minX, float minY, float maxX, float maxY);

    public float getWidth();

    public float getHeight();
}
