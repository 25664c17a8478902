/*
 * Models a straight segment from a to b as an area in the spatial hash grid. Moving the area
 * shifts both endpoints together. iterate walks each grid cell the segment crosses, in order.
 * Distance and relate project a point onto the segment, clamping its parameter to the two ends.
 */
package midas.core.spatial.index;

import com.badlogic.gdx.math.Vector2;

public class LineArea extends AreaSkeleton {

    private Vector2 a = new Vector2();
    private Vector2 b = new Vector2();

    /**
     * Keeps the given vectors themselves, so later changes to them move this line.
     */
    public LineArea(Vector2 start, Vector2 end) {
        this.a = start;
        this.b = end;
    }

    public LineArea(float ax, float ay, float bx, float by) {

        a = new Vector2();
        b = new Vector2();

        a.set(ax, ay);
        b.set(bx, by);
    }

    @Override
    public Vector2 getAnchor() {
        return a;
    }

    @Override
    public void translate(float dx, float dy) {
        b.add(dx, dy);
        a.add(dx, dy);
    }

    @Override
    public void moveTo(float x, float y) {

        // b must be shifted before a is overwritten because it uses a's old position; a=(0,0),
        // b=(2,1), moveTo(5,5) gives b=(7,6).
        b.set(x + b.x - a.x, y + b.y - a.y);
        a.set(x, y);
    }

    @Override
    public void fitTo(float radius) {
        throw new UnsupportedOperationException(); // TODO
    }

    @Override
    public float getMaxRadius() {
        throw new UnsupportedOperationException(); // TODO
    }

    @Override
    public <O extends ISpatialObject> void iterate(GridParameters ps, SpatialHashMap.AreaVisitor<O> visitor) {

        iterate(ps, a, b, visitor);
    }

    /**
     * tMax is the segment parameter at which the next cell edge on that axis is reached, and
     * tDelta is the parameter span of one cell, so advancing whichever tMax is smaller visits the
     * cells in order from a to b.
     */
    public static <O extends ISpatialObject> void iterate(GridParameters ps, Vector2 a, Vector2 b, SpatialHashMap.AreaVisitor<O> visitor) {
        float cellSize = ps.getCellSize();
        float halfCellSize = cellSize / 2f;

        float dx = b.x - a.x;
        float dy = b.y - a.y;

        int currGridx = ps.toGridIndex(a.x);
        int currGridy = ps.toGridIndex(a.y);

        float tMaxX;
        float tDeltaX;
        int stepX;

        if (dx > 0) {

            // The edge is taken half a cell past currGridx*cellSize; with cellSize 10, currGridx
            // 0, a.x 3 and dx 20, tMaxX=(5-3)/20=0.1 and tDeltaX=0.5.
            tMaxX = ((currGridx * cellSize + halfCellSize) - a.x) / dx;

            tDeltaX = cellSize / dx;
            stepX = +1;

        } else if (dx < 0) {
            tMaxX = ((currGridx * cellSize - halfCellSize) - a.x) / dx;
            tDeltaX = -cellSize / dx;
            stepX = -1;
        } else {
            // With no movement on this axis its crossing never comes, so only the other axis
            // steps.
            tMaxX = Float.MAX_VALUE;
            tDeltaX = 0;
            stepX = 0;
        }

        float tMaxY;
        float tDeltaY;
        int stepY;

        if (dy > 0) {
            tMaxY = ((currGridy * cellSize + halfCellSize) - a.y) / dy;
            tDeltaY = cellSize / dy;

            stepY = +1;

        } else if (dy < 0) {
            tMaxY = ((currGridy * cellSize - halfCellSize) - a.y) / dy;
            tDeltaY = -cellSize / dy;
            stepY = -1;
        } else {
            tMaxY = Float.MAX_VALUE;
            tDeltaY = 0;
            stepY = 0;
        }

        visitor.visit(currGridx, currGridy);

        // Stops once both next crossings lie past b (t>1); a segment inside one cell visits only
        // its start cell.
        while (tMaxX <= 1f || tMaxY <= 1f) {

            // On a tie the y step goes first and x follows on the next pass, so a corner crossing
            // also visits one side cell.
            if (tMaxX < tMaxY) {

                tMaxX += tDeltaX;

                currGridx += stepX;

            } else {
                tMaxY += tDeltaY;
                currGridy += stepY;
            }

            visitor.visit(currGridx, currGridy);
        }
    }

    @Override
    public boolean contains(float x, float y) {

        float dx = b.x - a.x;
        float dy = b.y - a.y;

        float tx = (x - a.x) / dx;
        float ty = (y - a.y) / dy;
        // a horizontal or vertical segment: the point lies on its line and within it
        if (dx == 0)
            return x == a.x && ty >= 0 && ty <= 1;
        if (dy == 0)
            return y == a.y && tx >= 0 && tx <= 1;

        // Off-axis points lie on the segment only when both axis parameters are exactly equal and
        // lie within [0,1].
        return tx == ty && tx >= 0 && ty <= 1;
    }

    @Override
    public boolean overlaps(float x1, float y1, float x2, float y2) {

        return false; // TODO
    }

    @Override
    public double distanceSquaredTo(float x, float y) {

        // compute the direction vector D from A to B
        float dx = b.x - a.x;
        float dy = b.y - a.y;

        // Now the parameter value for the point on the line closest to the point (pX,pY) is
        // t = (D.(P-A)) / (D.D)
        float len = dx * dx + dy * dy;
        float pt = (dx * (x - a.x) + dy * (y - a.y)) / len;

        //clamp t from [0..1] to lie inside the segment.
        if (pt < 0) {
            return ((a.x - x) * (a.x - x) + (a.y - y) * (a.y - y));
        }

        if (pt > 1) {
           return (((b.x - x) * (b.x - x) + (b.y - y) * (b.y - y)));
        }

        // For main's case a=(-1,0), b=(1,0), point (1,1): len=4, pt=4/4=1, so the projection is
        // (1,0) and the result is 1.
        float pdx = x - (a.x + pt * dx);
        float pdy = y - (a.y + pt * dy);
       return pdx*pdx+pdy*pdy;

    }

    @Override
    public LineArea clone() {
        // Copies both endpoints so moving the clone leaves this line unchanged.
        return new LineArea(new Vector2(a), new Vector2(b));
    }

    public static void main(String[] args) {

        Vector2 p1 = new Vector2(-1, 0);
        Vector2 p2 = new Vector2(1, 0);

        LineArea line1 = new LineArea(p1, p2);

        System.out.println(line1.distanceSquaredTo(1, 1));
    }

    @Override
    public void relate(float x, float y, SpatialRelation relation) {

        float dx = b.x - a.x;
        float dy = b.y - a.y;

        float len = dx * dx + dy * dy;
        float closestX;
        float closestY;
        float distSquared;
        // Same projection as distanceSquaredTo, but t is clamped and passed on with the closest
        // point, so the relation learns where on the segment the point falls.
        float t = (dx * (x - a.x) +  dy * (y - a.y)) / len;
        if (t < 0) {
            distSquared = (a.x - x) * (a.x - x) + (a.y - y) * (a.y - y);
            closestX = a.x;
            closestY = a.y;
            t = 0;
        } else if (t > 1) {
            distSquared = (b.x - x) * (b.x - x) + (b.y - y) * (b.y - y);
            closestX = b.x;
            closestY = b.y;
            t = 1;
        } else {
            closestX = a.x + t * dx;
            closestY = a.y + t * dy;
            float pdx = x - closestX;
            float pdy = y - closestY;
            distSquared = pdx * pdx + pdy * pdy;
        }
        relation.relate(distSquared, closestX, closestY, t);
    }
}
