/*
 * An immutable two-dimensional box with four float bounds, stored exactly as passed: min x, min y,
 * max x, max y.
 */
package midas.core.spatial.index;

/**
 * An axis-aligned bounding box.
 */
public class AABB {

	private final float minX, minY, maxX, maxY;

	public AABB(float minX, float minY, float maxX, float maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public float getMinX() {
		return minX;
	}

	public float getMinY() {
		return minY;
	}

	public float getMaxX() {
		return maxX;
	}

	public float getMaxY() {
		return maxY;
	}
}
