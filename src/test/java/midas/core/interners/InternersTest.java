/*
 * Runs the same script against every interner kind: put two AOIs, update one, remove the other,
 * then clear and put again, checking contents and listener events each time. In-memory interners
 * and caching wrappers run in one test, directory interners are reopened to show that saved
 * objects come back, and the Berkeley interner stores a spatial structure, closes and is reopened.
 * Each test gets a fresh home and service from home(), which the directory interners resolve
 * through.
 */
package midas.core.interners;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import midas.core.TestHome;
import midas.core.config.module.ServerConfigurationService;
import midas.core.interners.berkeley.BerkleyInternerFactory;
import midas.core.spatial.AOI;
import midas.core.spatial.ISpatialStructure;
import midas.core.spatial.MDTime;
import midas.core.spatial.SlicedGridStructure;
import midas.core.spatial.SurfaceID;
import midas.core.spatial.GeodeticSurface;
import midas.core.spatial.ArrayAxis;
import midas.core.spatial.projections.IGridProjecter;

/** Each interner kind put, update, get, list, remove and clear, with its events. */
class InternersTest {

	/**
	 * Replaced before every test, so no files or objects carry over between tests.
	 */
	File home;
	ServerConfigurationService config;

	@BeforeEach
	void home() throws Exception {
		home = TestHome.init();
		config = new ServerConfigurationService();
	}

	/**
	 * Records events as "+id", "-id" and, for updates, old and new latSpan, for example "~1.0>5.0"
	 * when a goes from 1 to 5.
	 */
	static List<String> listen(MDInterner<AOI> interner) {
		List<String> events = new ArrayList<>();
		interner.addListener(new InternerListener<AOI>() {
			public void objectAdded(Class<AOI> type, AOI object) {
				events.add("+" + object.id());
			}

			public void objectRemoved(Class<AOI> type, AOI object) {
				events.add("-" + object.id());
			}

			public void objectUpdated(Class<AOI> type, AOI old, AOI object) {
				events.add("~" + old.getLatSpan() + ">" + object.getLatSpan());
			}
		});
		return events;
	}

	/** Puts a and b, updates a, removes b; returns the interner holding a. */
	static void exercise(MDInterner<AOI> interner) throws Exception {
		List<String> events = listen(interner);
		// The third put reuses id a with latSpan 5, which has to be an update rather than a new
		// entry.
		interner.put(new AOI("a", 1, 1, 1, 1));
		interner.put(new AOI("b", 2, 2, 2, 2));
		interner.put(new AOI("a", 1, 1, 5, 1));
		assertEquals(5f, interner.get("a").getLatSpan());
		assertEquals(Set.of("a", "b"), interner.list());
		assertEquals("b", interner.remove("b").id());
		assertNull(interner.get("b"));
		// A second removal of the same id returns null rather than throwing.
		assertNull(interner.remove("b"));
		assertEquals(Set.of("a"), interner.list());
		assertEquals(List.of("+a", "+b", "~1.0>5.0", "-b"), events);
	}

	static void clears(MDInterner<AOI> interner) throws Exception {
		// After clear the interner stays usable, as the put of c checks.
		interner.clear();
		assertTrue(interner.list().isEmpty());
		assertNull(interner.get("a"));
		interner.put(new AOI("c", 1, 1, 1, 1));
		assertEquals(Set.of("c"), interner.list());
	}

	@Test
	void inMemoryInterners() throws Exception {
		// The two plain in-memory kinds, each followed by a caching wrapper over a new map
		// interner.
		for (AbstractInterner<AOI> interner : List.<AbstractInterner<AOI>>of(new MDMapInterner<>(AOI.class, false),
				new MDTreeInterner<>(AOI.class, false))) {
			exercise(interner);
			clears(interner);
			MDMapInterner<AOI> inner = new MDMapInterner<>(AOI.class, false);
			exercise(new CachingInterner<>(inner));
			// A second wrapper over the same inner interner starts from what the first left there,
			// a alone, and clears it.
			clears(new CachingInterner<>(inner));
		}
	}

	@Test
	void directoryInternersHoldWhatWasSavedAndClear() throws Exception {
		File dir = new File(home, "etc/test");
		dir.mkdirs();
		// The directory must exist; mkdirs above creates it.
		exercise(new MDDirectoryInterner<>(dir, config, AOI.class, false));
		// A new interner over the same directory reloads a with its updated latSpan of 5.
		MDDirectoryInterner<AOI> reopened = new MDDirectoryInterner<>(dir, config, AOI.class, false);
		assertEquals(5f, reopened.get("a").getLatSpan());
		clears(reopened);

		File dirs = new File(home, "etc/tests");
		exercise(new CachingInterner<>(new MDDirectoriesInterner<>(dirs, config, AOI.class, false)));
		// A fresh cache over a fresh directories interner finds a again, so the data lives on disk
		// and not in the first cache.
		CachingInterner<AOI> cached = new CachingInterner<>(new MDDirectoriesInterner<>(dirs, config, AOI.class, false));
		assertEquals(Set.of("a"), cached.list());
		assertEquals(5f, cached.get("a").getLatSpan());
		clears(cached);
		// Closed so the directories interner is released before the home is replaced.
		cached.close();
	}

	@Test
	void berkeleyInternerHoldsWhatWasSavedAndCloses() throws Exception {
		// The factory takes its settings from the Internee annotation on ISpatialStructure.
		MDInterner.Internee anno = ISpatialStructure.class.getAnnotation(MDInterner.Internee.class);
		MDInterner<SlicedGridStructure> interner = new BerkleyInternerFactory<ISpatialStructure>().newInterner(anno,
				SlicedGridStructure.class, null);
		List<String> events = new ArrayList<>();
		interner.addListener(new InternerListener<SlicedGridStructure>() {
			public void objectAdded(Class<SlicedGridStructure> type, SlicedGridStructure object) {
				events.add("+");
			}

			public void objectRemoved(Class<SlicedGridStructure> type, SlicedGridStructure object) {
				events.add("-");
			}

			public void objectUpdated(Class<SlicedGridStructure> type, SlicedGridStructure old, SlicedGridStructure object) {
				events.add("~");
			}
		});
		SlicedGridStructure structure = new SlicedGridStructure(
				new ArrayAxis<>(MDTime.INTERVAL, 3, MDTime.getInterval(3600000L, 0)),
				new ArrayAxis<>("SFC", 3, new GeodeticSurface(SurfaceID.get("SFC"), 0)), config.createReference("p", IGridProjecter.class));
		interner.put(structure);
		// Putting the same structure twice is one add and then one update; the list holds one id.
		interner.put(structure);
		assertEquals(Set.of(structure.id()), interner.list());
		// Closed before a second interner opens the same store and reads the structure back.
		interner.close();

		MDInterner<SlicedGridStructure> reopened = new BerkleyInternerFactory<ISpatialStructure>().newInterner(anno,
				SlicedGridStructure.class, null);
		assertEquals(structure.id(), reopened.get(structure.id()).id());
		reopened.remove(structure.id());
		assertTrue(reopened.list().isEmpty());
		reopened.put(structure);
		reopened.clear();
		assertTrue(reopened.list().isEmpty());
		reopened.close();
		// Only the first interner has a listener, so the remove, put and clear on the reopened one
		// add no events.
		assertEquals(List.of("+", "~"), events);
	}
}
