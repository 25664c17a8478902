/*
 * Checks the value types that the spatial code shares. SurfaceID is parsed from labels such as
 * "BAR+500.0hPa" or built from type, value and unit, and the same surface comes back as the same
 * instance. GeodeticSurface ordering and equality follow the surface value. ProductID carries a
 * description and unit. MDTime covers intervals, absolute times and indices, each with its own
 * name and comparison rules. An AOI is written as a key string that parses back into the same
 * area.
 */
package midas.core.spatial;

import static org.junit.jupiter.api.Assertions.*;

import javax.measure.unit.SI;
import javax.measure.unit.Unit;

import org.junit.jupiter.api.Test;

import midas.core.util.MDUnits;

/** Surfaces, products, times and AOIs as the stores and dispatchers call them. */
class SpatialTypesTest {

	@Test
	void surfacesFromLabelTypeAndValueAndUnit() {
		// The label holds a type, a "+" and a value with an optional unit. Here that is type BAR,
		// value 500 and unit hPa.
		SurfaceID bar = SurfaceID.get("BAR+500.0hPa");
		assertEquals("BAR", bar.type());
		assertEquals(500, bar.doubleValue(MDUnits.HECTOPASCAL), 1e-9);
		// Building the same surface from its parts returns the identical instance, not merely an
		// equal one.
		assertSame(bar, SurfaceID.get("BAR", 500, MDUnits.HECTOPASCAL));
		assertEquals(SurfaceID.get("SFC"), SurfaceID.get("SFC"));
		assertEquals("Isobaric Level", bar.prettyType());
		// An unknown type such as XYZ falls back to the "Uncategorized" pretty name and a
		// dimensionless default unit.
		assertEquals("Uncategorized", SurfaceID.get("XYZ+1").prettyType());
		assertEquals(Unit.ONE, SurfaceID.get("XYZ+1").getDefaultUnit());
	}

	@Test
	void axesAndSurfacesKeepTheirWholeValuesApart() {
		Axes axes = new Axes();
		// The first coordinate, 50000 Pa, is registered under type BAR and index 5.
		axes.getAxis("BAR", 5, new IndexedCoord("BAR", 50000, SI.PASCAL, 0));
		// A second coordinate under the same type and index, but with another value, comes back
		// with its own value, 60000. It does not come back as the 50000 registered before.
		assertEquals(60000, axes.getAxis("BAR", 5, new IndexedCoord("BAR", 60000, SI.PASCAL, 0)).doubleValue(0));
		GeodeticSurface low = new GeodeticSurface(SurfaceID.get("SIGMA", 0.5), 0);
		GeodeticSurface high = new GeodeticSurface(SurfaceID.get("SIGMA", 0.7), 1);
		// Surfaces are ordered by their SIGMA value (0.5 before 0.7), not by the second
		// constructor argument.
		assertTrue(low.compareTo(high) < 0);
		assertTrue(high.compareTo(low) > 0);
		// 180 degrees converts to π radians, which checks that MDUnits.DEGREES is tied to SI
		// radians.
		assertEquals(Math.PI, MDUnits.DEGREES.getConverterTo(SI.RADIAN).convert(180), 1e-9);
	}

	@Test
	void surfaceValuesWithoutAUnitAreTakenWhole() {
		// Without a unit argument, doubleValue returns the value as stored. For BAR+500 that is
		// 500, not a conversion to pascals.
		assertEquals(0.995, SurfaceID.get("SIGMA+0.995").doubleValue(), 1e-9);
		assertEquals(0.5, SurfaceID.get("SIGMA", 0.5).doubleValue(), 1e-9);
		assertEquals(500, SurfaceID.get("BAR+500").doubleValue(), 1e-9);
	}

	@Test
	void surfacesEqualOnlyWhenTheirValuesAgreeAtThePrecision() {
		GeodeticSurface s995 = new GeodeticSurface(SurfaceID.get("SIGMA", 0.995), 0);
		// The second constructor argument (0 against 1) does not affect equality, so two SIGMA
		// 0.995 surfaces are equal.
		assertEquals(s995, new GeodeticSurface(SurfaceID.get("SIGMA", 0.995), 1));
		// 0.995 and 0.985 differ at the precision used for equality, so these surfaces are not
		// equal.
		assertNotEquals(s995, new GeodeticSurface(SurfaceID.get("SIGMA", 0.985), 0));
		assertNotEquals(SurfaceID.get("BAR", 500.0), SurfaceID.get("BAR", 501.0));
	}

	@Test
	void predefinedProductsCarryDescriptionAndUnit() {
		assertSame(ProductID.T, ProductID.get("T"));
		assertEquals("Temperature", ProductID.get("T").getDescription());
		assertEquals(SI.KELVIN, ProductID.T.getUnit());
		assertEquals(MDUnits.HECTOPASCAL, ProductID.P.getUnit());
		// A product that is not predefined can still be fetched by name, but it has no
		// description.
		assertNull(ProductID.get("NEW").getDescription());
	}

	@Test
	void timesGiveValueAndName() {
		// A six-hour interval with data index 2 is named "+006": the hours, padded to three
		// digits.
		MDTime six = MDTime.getInterval(6 * 3600 * 1000L, 2);
		assertEquals("+006", six.toString());
		assertEquals(6 * 3600 * 1000L, six.interval());
		assertEquals(2, six.dataIndex());
		// For the TIME kind the second argument is epoch milliseconds. 1700000000000 is named as
		// its UTC date and minute.
		MDTime base = new MDTime(MDTime.TIME, 1700000000000L, 0, 0);
		assertEquals("14-11-2023_2213Z", base.toString());
		assertEquals(1700000000000L, base.doubleValue(Unit.valueOf("ms")), 0);
		// A TIME value rejects a nonzero third argument.
		assertThrows(IllegalArgumentException.class, () -> new MDTime(MDTime.TIME, 1, 1, 0));
		// An INDEX time is named by its index. Its millisecond value is 0 whatever the index.
		MDTime index = new MDTime(MDTime.INDEX, 0, 0, 3);
		assertEquals("index[3]", index.toString());
		assertEquals(0, index.doubleValue(Unit.valueOf("ms")), 0);
		// An interval cannot be compared with an absolute time; the call throws instead of
		// ordering them.
		assertThrows(IllegalArgumentException.class, () -> six.compareTo(base));
		assertTrue(six.compareTo(MDTime.getInterval(12 * 3600 * 1000L, 0)) < 0);
	}

	@Test
	void aoiKeyParsesBackToTheSameArea() {
		// The arguments are latitude centre, longitude centre, latitude half-span and longitude
		// half-span. 40±5 gives 35..45 and 2±10 gives -8..12, which is the id below.
		AOI aoi = new AOI(40f, 2f, 5f, 10f);
		assertEquals("35.0,45.0;-8.0,12.0", aoi.id());
		// Parsing the id must rebuild the same bounds, centre and span, so id() and parseAOI stay
		// inverse.
		AOI parsed = AOI.parseAOI(aoi.id());
		assertEquals(aoi.getMinLat(), parsed.getMinLat());
		assertEquals(aoi.getMaxLon(), parsed.getMaxLon());
		assertEquals(aoi.getLatCenter(), parsed.getLatCenter());
		assertEquals(aoi.getLonSpan(), parsed.getLonSpan());
	}
}
