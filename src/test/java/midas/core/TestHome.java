package midas.core;

import com.badlogic.gdx.math.Vector2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.TimeZone;

import midas.core.catalog.CoordinateGroup;
import midas.core.catalog.MDCatalog;
import midas.core.catalog.grid.Grid2DBuffer;
import midas.core.interners.referencing.Reference;
import midas.core.spatial.GenericSpatialStructureConf;
import midas.core.spatial.GeodeticSurface;
import midas.core.spatial.IDimensions;
import midas.core.spatial.ISpatialStructure;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;
import midas.core.spatial.projections.GenericProjectorConf;
import midas.core.spatial.projections.IGridProjecter;
import midas.core.store.IDataStoreService;
import midas.core.store.config.LogisticOrder;
import midas.core.store.file.JOGridSubstrate;
import midas.core.store.file.JoSubstrateConfig;

/**
 * A temporary MiDAS home with the repo's etc/stores.json, and grids put into a store as a producer puts them.
 */
public class TestHome {

	public static final String GROUP = "testgroup";
	/**
	 * 6 * 3600 * 1000 = 21,600,000 ms, six hours.
	 */
	public static final MDTime TIME = MDTime.getInterval(6 * 3600 * 1000L, 0);
	public static final SurfaceID SURFACE = SurfaceID.get("SFC");

	/** What a program's main prints on standard output (it may set the default time zone: that is restored). */
	public static String printed(Runnable main) {
		// Saved before redirecting, so the finally block can put both back.
		PrintStream out = System.out;
		TimeZone zone = TimeZone.getDefault();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// PrintStream(OutputStream) and ByteArrayOutputStream.toString() both use the platform
		// default charset, so the text comes back as printed.
		System.setOut(new PrintStream(bytes));
		try {
			main.run();
		} finally {
			System.setOut(out);
			TimeZone.setDefault(zone);
		}
		return bytes.toString();
	}

	/** Makes a fresh home, points the environment at it and initializes it. */
	public static File init() throws IOException {
		// A new directory on every call, so each init starts from an empty home.
		File home = Files.createTempDirectory("midas").toFile();
		new File(home, "etc").mkdirs();
		// The source is a relative path, so tests must run from the project root.
		Files.copy(new File("etc/stores.json").toPath(), new File(home, "etc/stores.json").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// Set before Environment.init below, so initialization uses this home.
		System.setProperty("midas.home", home.getAbsolutePath() + "/");
		Environment.init(new PojoEnvironment());
		return home;
	}

	/**
	 * catalogAndBuffers builds a GridID from a second call and expects the stored grid to be
	 * found, so every call must yield an equal group for the same catalog.
	 */
	public static CoordinateGroup group(MDCatalog catalog) {
		IDimensions dims = catalog.dimensions();
		// 2x2 to match the 2x2 value grids. mesh[i][j] is (40 + i, j), so mesh[1][0] is (41, 0).
		Vector2[][] mesh = new Vector2[2][2];
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < 2; j++)
				mesh[i][j] = new Vector2(40 + i, j);
		Reference<IGridProjecter> proj = dims.projectors().get(new GenericProjectorConf("test", mesh, null));
		return dims.structures().getCoordinateGroup(GROUP, "", proj);
	}

	/** A substrate in state CACHE holding one 2x2 grid of {@code product}, assimilated by the store. */
	public static JOGridSubstrate ingest(IDataStoreService store, String provider, long basetime,
			ProductID product, double[][] values, LogisticOrder dropOrder, long operativeInterval) {
		JOGridSubstrate substrate = substrate(store, provider, basetime, product, values, dropOrder, operativeInterval);
		store.assimilateData(substrate, false, false);
		return substrate;
	}

	/** The substrate of {@link #ingest}, as a producer makes it, not yet assimilated. */
	public static JOGridSubstrate substrate(IDataStoreService store, String provider, long basetime,
			ProductID product, double[][] values, LogisticOrder dropOrder, long operativeInterval) {
		MDCatalog catalog = store.getCatalog();
		CoordinateGroup group = group(catalog);
		IDimensions dims = catalog.dimensions();
		// The axes use TIME and SURFACE, the same values putGrid uses below. The grid fits this
		// structure only while both agree.
		Reference<ISpatialStructure> structure = dims.structures().getStructure(new GenericSpatialStructureConf(
				dims.axes().getAxis(MDTime.INTERVAL, 3, TIME),
				dims.axes().getAxis(SURFACE.type(), 3, new GeodeticSurface(SURFACE, 0)),
				group.getProjecter(), null));
		JoSubstrateConfig config = new JoSubstrateConfig();
		config.substrateClass = JOGridSubstrate.class;
		config.groupName = GROUP;
		config.structureId = structure.getId();
		config.providerId = provider;
		config.providerTimestamp = basetime;
		// Now, which age() later replaces with 0.
		config.assimilationTimestamp = System.currentTimeMillis();
		config.assimilationOrder = LogisticOrder.OPERATIVE;
		config.dropOrder = dropOrder;
		config.operativeInterval = operativeInterval;
		JOGridSubstrate substrate = new JOGridSubstrate(null, config, store.getConfig(), LogisticOrder.CACHE);
		// Runs after every config field above is set.
		substrate.initFromConfig(catalog);
		substrate.putGrid(product, TIME, SURFACE, new Grid2DBuffer(values));
		return substrate;
	}

	/**
	 * Makes a stored grid look assimilated long ago to the store, which reads its timestamp back from the
	 * file: the file is written again aside with an old timestamp and moved in, as the store's watchdog may
	 * be reading it.
	 */
	public static void age(JOGridSubstrate substrate) throws IOException {
		// A sibling of the stored file, so both are on the same file system and the move below can
		// be atomic.
		File aged = new File(substrate.getFile().getPath() + ".aged");
		// 0 is the epoch, far older than now minus the one-hour operative interval the catalog
		// test gives.
		substrate.setTimestamp(0);
		substrate.write(aged);
		// Atomic, so a reader sees either the whole old file or the whole new one, never a partial
		// write.
		Files.move(aged.toPath(), substrate.getFile().toPath(), StandardCopyOption.ATOMIC_MOVE,
				StandardCopyOption.REPLACE_EXISTING);
	}
}
