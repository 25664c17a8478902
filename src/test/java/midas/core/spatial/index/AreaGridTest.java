/*
 * Checks the Area shapes used by the spatial index. The `cells` helper walks a shape over a grid
 * of unit cells and records each visited cell as "x,y". The other tests check squared distances,
 * containment, overlap with an AABB, and `relate`, which reports the squared distance, the nearest
 * point on the shape and the curve parameter t.
 */
package midas.core.spatial.index;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AreaGridTest {

	/**
	 * With cell size 1 the cell index is the floor of each coordinate. Cells are recorded in the
	 * order `iterate` visits them.
	 */
	private static List<String> cells(Area area) {
		List<String> cells = new ArrayList<>();
		area.iterate(new GridParameters(1f), (x, y) -> cells.add(x + "," + y));
		return cells;
	}

	@Test
	void lineVisitsTheCellsItCrosses() {
		// The segment from (0,0) to (3,2) steps through six cells, one axis at a time, and
		// includes both end cells.
		assertEquals(List.of("0,0", "1,0", "1,1", "2,1", "2,2", "3,2"), cells(new LineArea(0, 0, 3, 2)));
	}

	@Test
	void pointVisitsItsOneCell() {
		// The point (2.2, -0.7) lies in cell 2,-1, which is floor rounding rather than truncation
		// toward zero.
		assertEquals(List.of("2,-1"), cells(new PointArea(2.2f, -0.7f)));
	}

	@Test
	void bezierVisitsTheCellsAlongItsCurve() {
		List<String> cells = cells(new BezierCurveArea(new Vector2(0, 0), new Vector2(1, 0), new Vector2(2, 0), new Vector2(3, 0)));
		// A curve may visit the same cell several times, so only the distinct cells in visiting
		// order are compared.
		assertEquals(List.of("0,0", "1,0", "2,0", "3,0"), cells.stream().distinct().toList());
	}

	@Test
	void distancesAndRelations() {
		LineArea line = new LineArea(-1, 0, 1, 0);
		assertTrue(line.contains(0.5f, 0));
		assertFalse(line.contains(2, 0));
		assertTrue(new LineArea(0, -1, 0, 1).contains(0, 0.5f));
		// From (1,1) the nearest point of the segment along the x axis is (1,0), so the squared
		// distance is 1.
		assertEquals(1.0, line.distanceSquaredTo(1, 1));
		// (3,0) lies beyond the end at (1,0), so the distance is measured to that endpoint: 2
		// squared is 4.
		assertEquals(4.0, line.distanceSquaredTo(3, 0));
		float[] related = new float[4];
		line.relate(0.5f, 2, (d, x, y, t) -> { related[0] = d; related[1] = x; related[2] = y; related[3] = t; });
		// For (0.5,2) the nearest point is (0.5,0) at squared distance 4. t = (0.5 − (−1)) / 2 =
		// 0.75 along the segment from −1 to 1.
		assertArrayEquals(new float[] { 4, 0.5f, 0, 0.75f }, related);
		line.relate(-3, 0, (d, x, y, t) -> { related[0] = d; related[1] = x; related[3] = t; });
		// (−3,0) lies before the start, so the nearest point is clamped to (−1,0) with t = 0.
		// related[2] keeps the 0 from the earlier call, because this callback does not set it.
		assertArrayEquals(new float[] { 4, -1, 0, 0 }, related);

		assertEquals(25.0, new PointArea(3, 4).distanceSquaredTo(0, 0));
		assertTrue(new PointArea(3, 4).overlaps(new AABB(0, 0, 5, 5)));
		assertFalse(new PointArea(3, 4).overlaps(new AABB(4, 0, 5, 5)));

		BezierCurveArea curve = new BezierCurveArea(new Vector2(0, 0), new Vector2(1, 0), new Vector2(2, 0), new Vector2(3, 0));
		// The curve's control points all lie on the x axis, so the point (1.5,1) is one unit off
		// the curve.
		assertEquals(1.0, curve.distanceSquaredTo(1.5f, 1), 1e-3);
		curve.relate(3, 2, (d, x, y, t) -> { related[0] = d; related[1] = x; });
		// (3,2) is nearest to the curve's end (3,0), at squared distance 4.
		assertEquals(4, related[0], 1e-3);
		assertEquals(3, related[1], 1e-3);
	}

	@Test
	void lineMainPrintsOne() {
		assertEquals("1.0", midas.core.TestHome.printed(() -> LineArea.main(null)).trim());
	}
}
