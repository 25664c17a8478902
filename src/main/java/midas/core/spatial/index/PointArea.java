/*
 * Represents a single point as a spatial area, so it can sit in the same grid index as shapes with
 * extent. Its anchor is the point itself, its radius is zero, and grid iteration visits exactly
 * the one cell holding it.
 */
package midas.core.spatial.index;

import com.badlogic.gdx.math.Vector2;

public class PointArea extends AreaSkeleton {

    private Vector2 p = new Vector2();

    public PointArea(Vector2 p) {
        // Keeps the caller's vector itself, so later translate or moveTo calls change that same
        // object.
        this.p = p;
    }

    public PointArea(float x, float y) {
        this.p = new Vector2();
        this.p.set(x,y);
    }

    @Override
    public Vector2 getAnchor() {
        return p;
    }

    @Override
    public void translate(float dx, float dy) {
        p.add(dx, dy);
    }

    @Override
    public void moveTo(float x, float y) {
        p.set(x,y);
    }

    /**
     * A point has no size, so there is nothing to fit.
     */
    @Override
    public void fitTo(float radius) {
    }

    @Override
    public float getMaxRadius() {
        return 0;
    }

    @Override
    public <O extends ISpatialObject> void iterate (GridParameters ps, SpatialHashMap.AreaVisitor<O> visitor) {
        int gridX = ps.toGridIndex(p.x);
        int gridY = ps.toGridIndex(p.y);
        visitor.visit(gridX, gridY);
    }

    @Override
    public boolean contains(float x, float y) {
        // Uses exact float equality, so only the point's own coordinates match.
        return x == p.x && y == p.y;
    }

    @Override
    public boolean overlaps(float x1, float y1, float x2, float y2) {
        return p.x <= x2 && p.x >= x1 && p.y <= y2 && p.y >= y1;
    }

    @Override
    public double distanceSquaredTo(float x, float y) {
        return (x - p.x) * (x - p.x) + (y - p.y) * (y - p.y);
    }

    @Override
    public PointArea clone() {
        return new PointArea(new Vector2(p));
    }

    @Override
    public void relate(float x, float y, Area.SpatialRelation relation) {
        // The closest point is always the point itself, and t is passed as NaN.
        float distSquared = (p.x - x) * (p.x - x) + (p.y - y) * (p.y - y);
        float closestX = p.x;
        float closestY = p.y;
        float t = Float.NaN;
        relation.relate(distSquared, closestX, closestY, t);
    }
}
