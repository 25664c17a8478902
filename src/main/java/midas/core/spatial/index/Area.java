/*
 * Describes a movable, rotatable shape that can report the grid cells it covers to a spatial hash
 * and answer containment, overlap, distance and nearest-point queries. EMPTY is a shared
 * placeholder shape: it visits no cells, contains and overlaps nothing, keeps its pass id at 0,
 * and clones to itself.
 */
package midas.core.spatial.index;

import com.badlogic.gdx.math.Vector2;

import midas.core.util.Zen;

public interface Area {

    /**
     * Because clone returns the same instance and setPassId drops its argument, EMPTY stays one
     * unchanging shared value.
     */
    static Area EMPTY = new Area() {

        @Override
        public Vector2 getAnchor() {
            // Callers must not ask EMPTY for an anchor, a distance or a nearest point; these
            // methods throw UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }

        @Override
        public void iterate(GridParameters ps, SpatialHashMap.AreaVisitor visitor) {
        }

        @Override
        public float getOrientation() {
            return Zen.notSupported();
        }

        @Override
        public void setOrientation(float orientation) {
            Zen.notSupported();
        }

        @Override
        public float getMaxRadius() {
            return Zen.notSupported();
        }

        @Override
        public void translate(float dx, float dy) {
            Zen.notSupported();
        }

        @Override
        public void fitTo(float radius) {
            Zen.notSupported();
        }

        @Override
        public Area clone() {
            return this;
        }

        @Override
        public int getPassId() {
            return 0;
        }

        @Override
        public void setPassId(int id) {
        }

        @Override
        public boolean overlaps(AABB area) {
            return false;
        }

        @Override
        public void moveTo(float x, float y) {
            Zen.notSupported();
        }

        @Override
        public boolean contains(float x, float y) {
            return false;
        }

        @Override
        public boolean overlaps(float x1, float y1, float x2, float y2) {
            return false;
        }

        @Override
        public double distanceSquaredTo(float x, float y) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void relate(float x, float y, SpatialRelation relation) {
            throw new UnsupportedOperationException();

        }
    };

    public float getOrientation();

    public void setOrientation(float orientation);

    public Vector2 getAnchor();

    public void translate(float dx, float dy);

    public void moveTo(float x, float y);

    public void fitTo(float radius);

    public float getMaxRadius();

    /**
     * Implementations report each covered cell by handing grid x and y indices, converted through
     * ps, to the visitor.
     */
    public <O extends ISpatialObject> void iterate(GridParameters ps, SpatialHashMap.AreaVisitor<O> visitor);

    public int getPassId();

    public void setPassId(int id);

    public Area clone();

    public boolean overlaps(AABB area);

    public boolean contains(float x, float y);

    public boolean overlaps(float x1, float y1, float x2, float y2);

    public double distanceSquaredTo(float x, float y);

    /**
     * Results come back through the callback rather than a return value, so no result object is
     * allocated per call.
     */
    public void relate(float x, float y, SpatialRelation relation);

    /**
     * The callback receives a squared distance, the nearest point, and a parameter whose meaning
     * depends on the shape; a Bezier curve passes its curve t.
     */
    public static interface SpatialRelation {

        public void relate(float distanceSquared, float nearestX, float nearestY, float param);
    }
}
