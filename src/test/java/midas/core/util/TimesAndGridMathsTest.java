/*
 * Checks time helpers and grid arithmetic. TimeUtils rounds epoch milliseconds to UTC days and
 * cuts a span into forecast slots. GridCalc interpolates bilinearly inside a grid and upsamples it
 * linearly or bicubically. TypedGrid2D subgrids keep their element type. ArrayProjecter
 * interpolates latitude and longitude within its mesh. The expected values are worked out from
 * small grids with known formulas.
 */
package midas.core.util;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.math.Vector2;

import org.junit.jupiter.api.Test;

import midas.core.TestHome;
import midas.core.catalog.grid.Grid2DBuffer;
import midas.core.catalog.grid.INumericGrid2D;
import midas.core.catalog.grid.TypedGrid2D;
import midas.core.spatial.projections.ArrayProjecter;
import midas.core.util.times.ForecastOffset;
import midas.core.util.times.TimeUtils;

class TimesAndGridMathsTest {

	static final long DAY = 24 * 3600 * 1000L;
	static final long T = 1700000000000L; // 2023-11-14 22:13:20 UTC

	@Test
	void timeUtilities() {
		// T / DAY * DAY truncates to 00:00 UTC of the same day.
		assertEquals(T / DAY * DAY, TimeUtils.toRoundDay(T));
		// The day's end is its last millisecond: midnight + DAY − 1.
		assertEquals(T / DAY * DAY + DAY - 1, TimeUtils.toDayEnd(T));
		// The month argument counts from 0, so 10 is November and this is the same day as T.
		assertEquals(T / DAY * DAY + DAY - 1, TimeUtils.toDayEnd(2023, 10, 14));
		long day = T / DAY * DAY;
		// The span starts 1 ms after midnight, so the 00 h slot is not included. The slots at 06 h
		// and 12 h follow, and the next 00 h slot falls at day + DAY.
		assertArrayEquals(new long[] { day + 6 * 3600000, day + 12 * 3600000, day + DAY },
				TimeUtils.toDiscreteIntervals(day + 1, day + DAY, new long[] { 0, 6 * 3600000, 12 * 3600000 }));
		assertEquals("+6Z", ForecastOffset.toZString(6 * 3600000));
		// TimeUtils.main prints five lines.
		assertEquals(5, TestHome.printed(() -> TimeUtils.main(null)).trim().split("\n").length);
	}

	@Test
	void bilinearInterpolation() {
		Grid2DBuffer grid = new Grid2DBuffer(new double[][] { { 0, 10 }, { 20, 30 } });
		// At (0.5, 0.5) all four corners weigh equally: (0 + 10 + 20 + 30) / 4 = 15.
		assertEquals(15, GridCalc.bilinearInterpolate(0.5f, 0.5f, grid), 1e-9);
		// (1, 0) gives 20, so the first coordinate selects the inner array: {20, 30}.
		assertEquals(20, GridCalc.bilinearInterpolate(1f, 0f, grid), 1e-9);
		// Halfway between 0 and 10 along the second coordinate gives 5.
		assertEquals(5, GridCalc.bilinearInterpolate(0f, 0.5f, grid), 1e-9);
		// A coordinate past the grid's last index gives NaN rather than an extrapolated value.
		assertTrue(Double.isNaN(GridCalc.bilinearInterpolate(1.5f, 0f, grid)));
	}

	@Test
	void typedSubgridKeepsTheGridsType() {
		TypedGrid2D<String> grid = new TypedGrid2D<>(String.class, 2, 2);
		grid.put(1, 1, "x");
		// subgrid(1,1,1,1) is the single cell at (1,1), and it holds the same String.
		assertEquals("x", grid.subgrid(1, 1, 1, 1).at(0, 0));
	}

	/** An upsampled grid starts and ends on the source's first and last points. */
	@Test
	void upsamplingKeepsTheEdges() {
		Grid2DBuffer grid = Grid2DBuffer.get(5, 5);
		for (int i = 0; i < 5; i++)
			for (int j = 0; j < 5; j++)
				grid.put(i, j, 10 * i + 3 * j + i * j);
		// Upsampling to the source size returns the source values unchanged.
		assertArrayEquals(grid.asDoubleArray(), GridCalc.linearUpsample(5, 5, grid).asDoubleArray());
		INumericGrid2D linear = GridCalc.linearUpsample(9, 9, grid);
		assertEquals(0, linear.at(0, 0));
		// 9 points over 5 puts target (1,1) at source (0.5,0.5). The corners 0, 3, 10 and 14
		// average to 27 / 4 = 6.75.
		assertEquals(6.75, linear.at(1, 1), 1e-6);
		// Target (8,8) maps to source (4,4): 40 + 12 + 16 = 68.
		assertEquals(68, linear.at(8, 8), 1e-6);
		INumericGrid2D bicubic = GridCalc.bicubicUpsample(9, 9, grid);
		assertEquals(0, bicubic.at(0, 0), 1e-4);
		assertEquals(68, bicubic.at(8, 8), 1e-4);
		// Target (6,4) falls on source point (3,2), where 30 + 6 + 6 = 42, so bicubic also
		// reproduces the grid points.
		assertEquals(42, bicubic.at(6, 4), 1e-4);
	}

	@Test
	void projecterInterpolatesItsMesh() {
		Vector2[][] mesh = { { new Vector2(40, 0), new Vector2(40, 2) }, { new Vector2(42, 0), new Vector2(42, 2) } };
		ArrayProjecter projecter = new ArrayProjecter("mesh", mesh);
		// The centre of the 2×2 mesh lies halfway between lat 40 and 42 and between lon 0 and 2,
		// which gives (41, 1).
		assertEquals(new Vector2(41, 1), projecter.toLatLon(0.5f, 0.5f, new Vector2()));
		// The projecter's AOI is derived from the mesh, and 40 is its lowest latitude.
		assertEquals(40f, projecter.getAoi().getMinLat());
	}
}
