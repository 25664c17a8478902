package midas.core.spatial.index;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AreaGridTest {

	private static List<String> cells(Area area) {
		List<String> cells = new ArrayList<>();
		area.iterate(new GridParameters(1f), (x, y) -> cells.add(x + "," + y));
		return cells;
	}

	@Test
	void lineVisitsTheCellsItCrosses() {
		assertEquals(List.of("0,0", "1,0", "1,1", "2,1", "2,2", "3,2"), cells(new LineArea(0, 0, 3, 2)));
	}

	@Test
	void pointVisitsItsOneCell() {
		assertEquals(List.of("2,-1"), cells(new PointArea(2.2f, -0.7f)));
	}
}
