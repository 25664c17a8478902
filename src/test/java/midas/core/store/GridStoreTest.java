/*
 * Checks GridStore against a temporary home, with stores() building Stores from the home's
 * configuration. A grid is ingested, written to a .jo file under the home's data folders,
 * catalogued under its provider and base time, and reported to CatalogListeners as stable and
 * later as removed. Expiry is driven by `watch`, and LogisticOrder picks whether an expired grid
 * is dropped, archived or moved into a static dataset. Because each stores() call builds a fresh
 * store over the same home, later stores show what was persisted. The ARG_CLEAR_DATA system
 * property makes init start each store clean.
 */
package midas.core.store;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import midas.core.Environment;
import midas.core.TestHome;
import midas.core.application.ServerCapabilities;
import midas.core.catalog.CatalogListener;
import midas.core.catalog.CatalogUtils;
import midas.core.catalog.CoordinateGroup;
import midas.core.catalog.MDCatalog;
import midas.core.catalog.MDID;
import midas.core.catalog.MDPivot;
import midas.core.catalog.Timeline;
import midas.core.catalog.config.CatalogConfig;
import midas.core.catalog.store.IndexDataBase;
import midas.core.catalog.grid.INumericGrid2D;
import midas.core.catalog.grid.NumericProductGridBuffer;
import midas.core.config.module.ServerConfigurationPersister;
import midas.core.config.module.ServerConfigurationService;
import midas.core.spatial.ProductID;
import midas.core.store.config.LogisticOrder;
import midas.core.store.config.StoresConfig;
import midas.core.store.file.FileStoreIndexer;
import midas.core.store.file.JOGridSubstrate;
import midas.core.store.grid.GridStore;
import midas.core.util.JOGridReader;

/** A GridStore as Stores builds it from the home's stores config, on a temporary home. */
class GridStoreTest {

	/**
	 * Epoch milliseconds for 14-11-23 22:13 UTC. This is why the expected data folders end in
	 * "14-11-23_22-13".
	 */
	static final long BASE = 1700000000000L;
	/**
	 * A 2×2 grid. assertReads checks its second row, {3, 4}.
	 */
	static final double[][] VALUES = { { 1, 2 }, { 3, 4 } };
	static final long HOUR = 3600 * 1000L;

	/**
	 * Replaced before each test, so every test writes into its own empty home.
	 */
	File home;

	@BeforeEach
	void home() throws Exception {
		home = TestHome.init();
	}

	/**
	 * Each call builds a new Stores over the current home. The tests call it again to get a store
	 * that sees only what the previous one left on disk.
	 */
	static Stores stores() {
		ServerConfigurationService config = new ServerConfigurationService();
		ServerConfigurationPersister persister = new ServerConfigurationPersister(config);
		StoresConfig storesConfig = new ServerCapabilities().storesConfig(config);
		return new Stores(new CatalogConfig(), storesConfig, persister, persister);
	}

	/** Ingests a grid that expires after an hour, ages it past that, and lets the store watch it. */
	static JOGridSubstrate expired(GridStore store, LogisticOrder dropOrder) throws IOException {
		// The grid is given an operative interval of one hour so that aging can push it past that
		// interval.
		JOGridSubstrate substrate = ingest(store, dropOrder, HOUR);
		TestHome.age(substrate);
		// watch is where the store acts on expiry, so the file and catalog changes are only
		// checked after this call.
		store.watch();
		return substrate;
	}

	/** What a catalog tells its listeners. */
	static class Heard implements CatalogListener {
		/**
		 * Blocking queues let a test wait for a listener event that may arrive on another thread,
		 * with a timeout, instead of failing at once.
		 */
		final BlockingQueue<MDID> stable = new LinkedBlockingQueue<>();
		final BlockingQueue<MDID> removed = new LinkedBlockingQueue<>();

		public void dataIncoming(MDID data) {
		}

		public void dataStable(MDID data, boolean isTriggering) {
			stable.add(data);
		}

		public void dataRemoved(MDID data) {
			removed.add(data);
		}
	}

	/**
	 * Tests that want the grid to stay in place pass −1 as the operative interval. `expired`
	 * passes HOUR instead.
	 */
	static JOGridSubstrate ingest(GridStore store, LogisticOrder dropOrder, long operativeInterval) {
		return TestHome.ingest(store, "ECMWF", BASE, ProductID.T, VALUES, dropOrder, operativeInterval);
	}

	static MDID find(MDCatalog catalog) {
		return CatalogUtils.get(catalog, "ECMWF", BASE, TestHome.group(catalog), TestHome.TIME, ProductID.T, TestHome.SURFACE);
	}

	static void assertReads(GridStore store, MDID mdid) {
		// The substrate is looked up by the MDID's data key. begin and end bracket the buffer
		// read.
		JOGridSubstrate substrate = store.getSubstrate(mdid.datakey());
		substrate.begin();
		INumericGrid2D grid = (INumericGrid2D) substrate.getXYBuffer(mdid.group(), TestHome.TIME, ProductID.T, TestHome.SURFACE);
		// at(1,0) and at(1,1) read the second row, which must equal VALUES[1] = {3, 4}.
		assertArrayEquals(VALUES[1], new double[] { grid.at(1, 0), grid.at(1, 1) });
		substrate.end();
	}

	@Test
	void ingestWritesTheFileCatalogsItAndStabilizes() throws Exception {
		Stores stores = stores();
		GridStore store = stores.get(GridStore.class);
		Heard heard = new Heard();
		// The listener is added before init and ingest so that the stable event cannot be missed.
		store.getCatalog().addListener(heard);
		stores.init();
		JOGridSubstrate substrate = ingest(store, LogisticOrder.DROP, -1);

		// An ingested grid lands under data/operative, then the provider, then the base-time
		// label, in a file named after its substrate key.
		File file = new File(home, "data/operative/ECMWF/14-11-23_22-13/" + substrate.key() + ".jo");
		assertTrue(file.exists(), file.toString());
		assertEquals(file, substrate.getFile());
		MDID mdid = find(store.getCatalog());
		assertEquals(substrate.key(), mdid.datakey());
		// Stabilizing takes time after ingest, so the test waits up to 15 s for the stable event,
		// and it must be this grid's MDID.
		assertEquals(mdid, heard.stable.poll(15, TimeUnit.SECONDS));
		// Terminating here keeps the store's work from outliving the test and its temporary home.
		stores.terminate();
	}

	/** A watch before the grid is stable leaves it pending, and returns. */
	@Test
	void watchLeavesUnstableDataPending() {
		GridStore store = stores().get(GridStore.class);
		Heard heard = new Heard();
		store.getCatalog().addListener(heard);
		long ingested = System.currentTimeMillis();
		ingest(store, LogisticOrder.DROP, -1);
		long watched = System.currentTimeMillis();
		store.getCatalog().watch();
		// only a grid that was already past the stabilizing interval when watched may be heard as stable
		assertTrue(heard.stable.isEmpty() || watched - ingested > new CatalogConfig().getStabilizingInterval());
	}

	/** Data still arriving at a product and time keeps its timeline unstable. */
	@Test
	void dataArrivingAtAKnownProductKeepsItsTimelineUnstable() throws Exception {
		GridStore store = stores().get(GridStore.class);
		ingest(store, LogisticOrder.DROP, -1);
		MDID mdid = find(store.getCatalog());
		// The timeline is given a stabilizing interval of 100 ms, parsed through Gson the way
		// CatalogConfig is read.
		Timeline timeline = new Timeline(new Gson().fromJson("{\"stabilizingInterval\": 100}", CatalogConfig.class));
		timeline.fitStructure(BASE, ProductID.T, mdid.structure());
		// Sleeping 200 ms lets the first fit age past the 100 ms interval.
		Thread.sleep(200);
		long arrived = System.currentTimeMillis();
		// Fitting the same structure again counts as new data arriving, so the timeline should be
		// unstable again.
		timeline.fitStructure(BASE, ProductID.T, mdid.structure());
		// This holds unless the check itself ran more than 100 ms after the second fit.
		assertTrue(!timeline.isStable(mdid.pivot()) || System.currentTimeMillis() - arrived > 100);
	}

	/** A grid file written by a reader, and read back: its ids are read once. */
	@Test
	void joGridReaderWritesAGridAndReadsItsIdsOnce() {
		File file = new File(home, "data/reader.jo");
		JOGridReader writer = new JOGridReader(file);
		writer.putGrid(TestHome.TIME, TestHome.SURFACE, new NumericProductGridBuffer(2, 2, ProductID.T));
		writer.write();
		JOGridReader reader = new JOGridReader(file);
		List<MDID> first = new ArrayList<>(), second = new ArrayList<>();
		reader.readIds(first);
		// The file is deleted before the second read. The equal result shows that the ids come
		// from what the reader kept, not from a second read of the file.
		assertTrue(file.delete());
		reader.readIds(second);
		assertEquals(1, first.size());
		assertEquals(first, second);
	}

	@Test
	void queriesFindTheGridAndNothingElse() {
		GridStore store = stores().get(GridStore.class);
		ingest(store, LogisticOrder.DROP, -1);
		MDCatalog catalog = store.getCatalog();
		MDPivot pivot = catalog.getPivot("ECMWF", BASE);
		CoordinateGroup group = TestHome.group(catalog);

		MDID mdid = catalog.get(pivot, group, TestHome.TIME, ProductID.T, TestHome.SURFACE);
		assertNotNull(mdid);
		assertEquals(List.of(mdid), catalog.get(pivot, TestHome.TIME).get(ProductID.T));
		// The range BASE−1..BASE+1 contains the grid's base time, so the index holds exactly this
		// grid.
		assertEquals(java.util.Set.of(mdid), catalog.getIndex(BASE - 1, BASE + 1));
		assertEquals(mdid, find(catalog));

		assertNull(catalog.get(pivot, group, TestHome.TIME, ProductID.U, TestHome.SURFACE));
		// Another base time gives another pivot, and nothing is catalogued there.
		assertNull(catalog.get(catalog.getPivot("ECMWF", BASE + 3600000), group, TestHome.TIME, ProductID.T, TestHome.SURFACE));
		// BASE+1..BASE+2 excludes BASE, so the index is empty.
		assertTrue(catalog.getIndex(BASE + 1, BASE + 2).isEmpty());
		assertNull(CatalogUtils.get(catalog, "DWD", BASE, group, TestHome.TIME, ProductID.T, TestHome.SURFACE));
	}

	@Test
	void readsTheGridAndAgainFromARebuiltStore() {
		Stores stores = stores();
		GridStore store = stores.get(GridStore.class);
		ingest(store, LogisticOrder.DROP, -1);
		assertReads(store, find(store.getCatalog()));
		// The first store is terminated before the rebuild. The rebuilt store then reads the grid
		// only from what is on disk.
		stores.terminate();

		GridStore rebuilt = stores().get(GridStore.class);
		assertReads(rebuilt, find(rebuilt.getCatalog()));
	}

	@Test
	void indexDataBaseMainLogsItsEntryCount() {
		ingest(stores().get(GridStore.class), LogisticOrder.DROP, -1);
		java.io.PrintStream err = System.err;
		java.io.ByteArrayOutputStream logged = new java.io.ByteArrayOutputStream();
		// IndexDataBase.main logs to System.err, so err is redirected to capture it and is
		// restored in finally even if main throws.
		System.setErr(new java.io.PrintStream(logged));
		try {
			IndexDataBase.main();
		} finally {
			System.setErr(err);
		}
		// One grid was ingested, so the logged index count is 1.
		assertTrue(logged.toString().contains("Index entries count: 1"), logged.toString());
	}

	@Test
	void expiredDropDeletesFileAndCatalogEntriesAndTellsTheListeners() throws Exception {
		GridStore store = stores().get(GridStore.class);
		Heard heard = new Heard();
		store.getCatalog().addListener(heard);
		JOGridSubstrate substrate = expired(store, LogisticOrder.DROP);
		assertFalse(substrate.getFile().exists());
		assertNull(find(store.getCatalog()));
		assertNull(store.getSubstrate(substrate.key()));
		// Exactly one removal is heard, and it is for this grid's key.
		assertEquals(substrate.key(), heard.removed.poll().datakey());
		assertTrue(heard.removed.isEmpty());

		// a grid already expired when it is assimilated is dropped at once, and never catalogued
		JOGridSubstrate late = TestHome.substrate(store, "ECMWF", BASE, ProductID.T, VALUES, LogisticOrder.DROP, HOUR);
		// A timestamp of 0 puts the grid far beyond its one-hour operative interval before it is
		// assimilated.
		late.setTimestamp(0);
		store.assimilateData(late, false, false);
		assertNull(find(store.getCatalog()));
		store.watch();
		// A fresh store over the same home does not find it either, so nothing about it was left
		// on disk.
		assertNull(find(stores().get(GridStore.class).getCatalog()));
	}

	@Test
	void expiredArchiveMovesTheFile() throws Exception {
		GridStore store = stores().get(GridStore.class);
		JOGridSubstrate substrate = expired(store, LogisticOrder.ARCHIVE);
		assertFalse(substrate.getFile().exists());
		// With ARCHIVE the file moves under data/archive, in the same provider and base-time
		// folders it had under operative.
		assertTrue(new File(home, "data/archive/ECMWF/14-11-23_22-13/" + substrate.key() + ".jo").exists());
		assertNull(store.getSubstrate(substrate.key()));

		// a substrate keeps its hash when its file moves
		JOGridSubstrate moved = TestHome.substrate(store, "ECMWF", BASE + HOUR, ProductID.T, VALUES, LogisticOrder.DROP, -1);
		// The substrate goes into a hash set before poke and is looked up again after it.
		Set<JOGridSubstrate> held = new HashSet<>(Set.of(moved));
		moved.poke(System.currentTimeMillis(), LogisticOrder.OPERATIVE);
		// contains finds the substrate after poke, so its hash code and equality do not depend on
		// what poke changes.
		assertTrue(held.contains(moved));
	}

	/** The grid's file lies in the static folder, and that folder's dataset index names it. */
	void assertInStaticDataset(JOGridSubstrate substrate) throws IOException {
		File dir = new File(home, "data/static/ECMWF/14-11-23_22-13");
		assertTrue(new File(dir, substrate.key() + ".jo").exists());
		// The folder's dataset index file must name the grid's .jo file; this is what lets a later
		// store load it as a static dataset.
		String index = Files.readString(new File(dir, FileStoreIndexer.DATASET_INDEX_FILENAME).toPath());
		assertTrue(index.contains(substrate.key() + ".jo"), index);
	}

	@Test
	void expiredDatasetMovesToStaticAndIsReloadedAsAStaticDataset() throws Exception {
		GridStore store = stores().get(GridStore.class);
		JOGridSubstrate substrate = expired(store, LogisticOrder.DATASET);
		assertInStaticDataset(substrate);
		// After the move the catalog still finds the grid and it reads back from its static
		// location.
		assertReads(store, find(store.getCatalog()));

		// a store built over this home loads its static datasets
		store.clear();
		assertNull(find(store.getCatalog()));
		// A fresh store loads the static dataset again from disk.
		GridStore rebuilt = stores().get(GridStore.class);
		MDID mdid = find(rebuilt.getCatalog());
		assertNotNull(mdid);
		assertReads(rebuilt, mdid);
	}

	/** Clean mode empties etc/cache: a static dataset stays on disk, unloaded until its structure is known again. */
	@Test
	void cleanAndPlainStartsOverAStaticDatasetWhoseStructureWasCleared() throws Exception {
		JOGridSubstrate substrate = expired(stores().get(GridStore.class), LogisticOrder.DATASET);
		// The property's presence turns on clean mode, so an empty value is enough. It is cleared
		// in finally so that later stores start plain.
		System.setProperty(Environment.ARG_CLEAR_DATA, "");
		try {
			Stores clean = stores();
			clean.init();
			clean.terminate();
		} finally {
			System.clearProperty(Environment.ARG_CLEAR_DATA);
		}
		Stores plain = stores();
		plain.init();
		GridStore store = plain.get(GridStore.class);
		// Clean mode cleared the stored structure, so the plain start loads nothing from the
		// static dataset.
		assertNull(store.getSubstrate(substrate.key()));
		assertTrue(store.getCatalog().getIndex(0, Long.MAX_VALUE).isEmpty());
		// The files and the dataset index are still on disk.
		assertInStaticDataset(substrate);

		// a producer defines the same structure again: the next start loads the dataset
		TestHome.ingest(store, "ECMWF", BASE + HOUR, ProductID.T, VALUES, LogisticOrder.DROP, -1);
		plain.terminate();
		// After terminate, a new store finds the static grid at BASE again.
		GridStore rebuilt = stores().get(GridStore.class);
		assertReads(rebuilt, find(rebuilt.getCatalog()));
	}

	@Test
	void clearDataStartsEachStoreClean() {
		Stores stores = stores();
		ingest(stores.get(GridStore.class), LogisticOrder.DROP, -1);
		System.setProperty(Environment.ARG_CLEAR_DATA, "");
		try {
			// With the property set, init clears the data that was ingested just before.
			stores.init();
		} finally {
			System.clearProperty(Environment.ARG_CLEAR_DATA);
			// terminate runs in finally, so the store stops even if init throws.
			stores.terminate();
		}
		GridStore store = stores.get(GridStore.class);
		assertTrue(store.getCatalog().getIndex(0, Long.MAX_VALUE).isEmpty());
		// A watch after clearing does not bring the grid back.
		store.watch();
		assertNull(find(store.getCatalog()));
	}
}
