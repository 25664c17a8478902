/*
 * Supplies pass id and orientation as plain stored fields, and answers AABB overlap by passing the
 * box corners to the four-coordinate overlaps, which subclasses must implement.
 */
package midas.core.spatial.index;

public abstract class AreaSkeleton implements Area {

    private int passId;
    private float orientation;

    @Override
    public int getPassId() {
        return passId;
    }

    @Override
    public void setPassId(int passId) {
        this.passId = passId;
    }

    @Override
    public final float getOrientation() {
        return orientation;
    }

    @Override
    public final void setOrientation(float orientation) {
        this.orientation = orientation;
    }

    @Override
    public boolean overlaps(AABB area) {
        // Keeps one overlap rule per subclass, stated in terms of corner coordinates.
        return overlaps(area.getMinX(), area.getMinY(), area.getMaxX(), area.getMaxY());
    }

    @Override
    public abstract Area clone();
}
