/*
 * Models a cubic Bezier curve whose four points are the caller's own Vector2 objects, changed in
 * place by translate and moveTo. Grid coverage, distance and nearest-point queries all sample the
 * curve at evenly spaced values of t and write each sample into the shared scratch vector out.
 * Both distance and relate also leave the best sample in tmp.
 */
package midas.core.spatial.index;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;

/**
 * Cubic Bezier curve area; containment and overlap tests are not implemented.
 */
public class BezierCurveArea extends AreaSkeleton {

    private Vector2 startPoint;
    private Vector2 controlPoint1;
    private Vector2 controlPoint2;
    private Vector2 endPoint;

    private Bezier<Vector2> bezier;

    public BezierCurveArea(Vector2 startPoint, Vector2 controlPoint1, Vector2 controlPoint2, Vector2 endPoint) {
        this.startPoint = startPoint;
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
        this.endPoint = endPoint;

        bezier = new Bezier<>(startPoint, controlPoint1, controlPoint2, endPoint);
    }

    @Override
    public Vector2 getAnchor() {
        return startPoint;
    }

    @Override
    public void translate(float dx, float dy) {
        startPoint.add(dx, dy);
        controlPoint1.add(dx, dy);
        controlPoint2.add(dx, dy);
        endPoint.add(dx, dy);
    }

    @Override
    public void moveTo(float x, float y) {
        // Each point keeps its offset from startPoint, which is set last because the lines above
        // still read its old value; for example, start (1,1) and end (4,5) moved to (0,0) gives
        // end (3,4).
        endPoint.set(x + endPoint.x - startPoint.x, y + endPoint.y - startPoint.y);
        controlPoint2.set(x + controlPoint2.x - startPoint.x, y + controlPoint2.y - startPoint.y);
        controlPoint1.set(x + controlPoint1.x - startPoint.x, y + controlPoint1.y - startPoint.y);
        startPoint.set(x, y);
    }

    @Override
    public void fitTo(float radius) {
    }

    @Override
    public float getMaxRadius() {
        return Float.POSITIVE_INFINITY;
    }
    /**
     * Scratch vector reused by every sampling loop, so a sample is only valid until the next call
     * on the same instance.
     */
    Vector2 out = new Vector2();

    @Override
    public <O extends ISpatialObject> void iterate(GridParameters ps, SpatialHashMap.AreaVisitor<O> visitor) {

        // Estimates the arc length from 20 samples; this length sets how densely the loop below
        // samples.
        float approxLen = bezier.approxLength(20);

        // sample roughly ten points per grid cell along the curve
        float step = 0.1f / (approxLen / ps.getCellSize());

        // For example, a length of 50 with cell size 10 gives step 0.1 / 5 = 0.02, so about 51
        // samples. Neighbouring samples often fall in the same cell, so the visitor can see one
        // cell more than once.
        for (float t = 0; t <= 1; t += step) {

            bezier.valueAt(out, t);

            // Each coordinate is converted separately, so the visited cell is the one containing
            // that sample point.
            visitor.visit(ps.toGridIndex(out.x), ps.toGridIndex(out.y));

        }

    }

    @Override
    public boolean contains(float x, float y) {
        return false; // TODO!!!!
    }

    @Override
    public boolean overlaps(float x1, float y1, float x2, float y2) {
        return false; // TODO
    }

    @Override
    public double distanceSquaredTo(float x, float y) {

        // Starting at MAX_VALUE means the t = 0 sample always replaces it, unless the input
        // coordinates are NaN.
        float minDistance = Float.MAX_VALUE;
        tmp.set(Float.NaN, Float.NaN);

        float step = 0.01f;
        float closestX;
        float closestY;

        // The fixed step of 0.01 gives roughly 100 samples whatever the curve's length, so the
        // result is the nearest sample and not the exact nearest point.
        for (float t = 0; t <= 1; t += step) {

            bezier.valueAt(out, t);

            closestX = out.x;
            closestY = out.y;

            float distSquared = (x - closestX) * (x - closestX) + (y - closestY) * (y - closestY);
            if (distSquared < minDistance) {
                minDistance = distSquared;
                tmp.set(out);
            }

        }

        // Returns the squared distance, widened from float to double.
        return minDistance;
    }

    @Override
    public Area clone() {
        // The new area gets copies of each point, so moving the clone leaves this curve alone.
        // Pass id and orientation are not carried over, so the clone starts with the field
        // defaults.
        return new BezierCurveArea(new Vector2(startPoint),
                new Vector2(controlPoint1),
                new Vector2(controlPoint2),
                new Vector2(endPoint));
    }

    /**
     * Holds the nearest sampled point found by the last distance or relate call; it is reset to
     * NaN at the start of each call.
     */
    Vector2 tmp = new Vector2();

    @Override
    public void relate(float x, float y, SpatialRelation relation) {

        float minDistance = Float.MAX_VALUE;
        tmp.set(Float.NaN, Float.NaN);
        // Stays NaN only if no sample beats the starting distance.
        float closestT = Float.NaN;
        float step = 0.01f;
        float closestX;
        float closestY;

        for (float t = 0; t <= 1; t += step) {

            bezier.valueAt(out, t);
            closestX = out.x;
            closestY = out.y;

            float distSquared = (x - closestX) * (x - closestX) + (y - closestY) * (y - closestY);
            if (distSquared < minDistance) {
                minDistance = distSquared;
                tmp.set(out);
                closestT = t;
            }

        }
        // Passes the nearest sample's squared distance, its coordinates and its t, which lies
        // between 0 and 1.
        relation.relate(minDistance, tmp.x, tmp.y, closestT);

    }
}
