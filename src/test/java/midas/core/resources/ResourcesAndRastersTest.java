/*
 * Checks two module-level services. Resources creates a module's annotated resource type itself,
 * then loads and disposes it. A Palette records each of these steps in the shared `calls` list.
 * RasterCatalog scans a provider folder under a temporary root and turns a file whose name is a
 * raster label back into a RasterID. The raster test also checks that a copied raster substrate
 * config keeps its group name.
 */
package midas.core.resources;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import midas.core.TestHome;
import midas.core.catalog.LabelGenerator;
import midas.core.catalog.ProviderID;
import midas.core.catalog.raster.RasterCatalog;
import midas.core.catalog.raster.RasterCatalogConfig;
import midas.core.catalog.raster.RasterID;
import midas.core.config.module.IConfigPersister;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;
import midas.core.store.raster.RasterSubstrateConfig;
import midas.core.util.IModuleResource;

class ResourcesAndRastersTest {

	/**
	 * Static, so it is shared by every Palette instance. The lifecycle test compares it with an
	 * exact three-entry sequence, so each constructor, load and dispose call must append exactly
	 * one entry.
	 */
	static final List<String> calls = new ArrayList<>();

	/** A module's resource, as a module declares it. */
	@Resources.ResourcesType
	public static class Palette implements IModuleResource {
		public Palette(IConfigPersister persister) {
			calls.add("created");
		}

		public void load() {
			calls.add("load");
		}

		public void dispose() {
			calls.add("dispose");
		}
	}

	@Test
	void resourcesFindLoadAndDisposeTheirTypes() {
		// No Palette is built here: getResource must return an instance that Resources created
		// itself from the annotated type. Palette's constructor ignores its persister, so the null
		// argument does not reach it.
		Resources resources = new Resources(null);
		assertNotNull(resources.getResource(Palette.class));
		resources.load();
		resources.dispose();
		// Creation comes first, then load, then dispose; a different order or an extra instance
		// changes the list.
		assertEquals(List.of("created", "load", "dispose"), calls);
	}

	@Test
	void rasterCatalogIndexesFilesNamedAsRasterIDsReadThem(@TempDir File root) throws Exception {
		TestHome.init();
		// The base time is parsed from its label and then rendered again for the file name. The
		// catalog can then match what it parses from the name against this same long.
		long basetime = LabelGenerator.fromBasetimeString("14-11-23_00-00");
		// The name is provider, base time, six-hour foretime, surface and product, joined by
		// underscores with a .png suffix. These are the parts the catalog is expected to read back
		// into the RasterID.
		String name = String.join("_", "ECMWF", LabelGenerator.toBasetimeString(basetime),
				LabelGenerator.toForetimeString(MDTime.getInterval(6 * 3600000L, 0)), "SFC", "T") + ".png";
		// The raster goes into a folder named after its provider, and the lookup below asks for
		// the same provider.
		new File(root, "ECMWF").mkdir();
		File raster = new File(root, "ECMWF/" + name);
		// An empty file is enough, because only its name is indexed.
		raster.createNewFile();

		RasterCatalog catalog = new RasterCatalog(new RasterCatalogConfig(root.getPath()));
		catalog.load();
		assertEquals(Set.of(basetime), catalog.getBaseTimes());
		RasterID id = catalog.getRaster(ProviderID.get("ECMWF"), basetime, MDTime.getInterval(6 * 3600000L, 0));
		assertEquals(raster.getAbsolutePath(), id.filepath);
		assertEquals(ProductID.T, id.product);
		assertEquals(SurfaceID.get("SFC"), id.surface);
		// Only a +6 h raster exists, so asking for +12 h at the same base time finds nothing.
		assertNull(catalog.getRaster(ProviderID.get("ECMWF"), basetime, MDTime.getInterval(12 * 3600000L, 0)));

		// a raster substrate's config, as its dataset index copies it, keeps its group
		assertEquals("satellite", new RasterSubstrateConfig(null, null, 0, null, null, null, "satellite").copy().getGroupName());
	}
}
