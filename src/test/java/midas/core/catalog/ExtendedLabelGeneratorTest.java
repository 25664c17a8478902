/*
 * Stores five label formats through a server configuration service, reads them back from their
 * files through a persister over a fresh service, and checks that one pattern fills a label from a
 * pivot, an interval, a surface, an AOI and a product.
 */
package midas.core.catalog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.junit.jupiter.api.Test;

import midas.core.TestHome;
import midas.core.config.module.ServerConfigurationPersister;
import midas.core.config.module.ServerConfigurationService;
import midas.core.spatial.AOI;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;
import midas.core.util.format.AOIFormatFactory;
import midas.core.util.format.MDFormat;
import midas.core.util.format.ProductIDFormatFactory;
import midas.core.util.format.ProviderFormatFactory;
import midas.core.util.format.SurfaceIDFormatFactory;
import midas.core.util.format.TimestampFormatFactory;

class ExtendedLabelGeneratorTest {

	@Test
	void formatsALabelFromTheStoredFormats() throws Exception {
		// A fresh home, so the service writes its format files into an empty directory.
		TestHome.init();
		ServerConfigurationService config = new ServerConfigurationService();
		config.putInstance(new MDFormat("provider", Set.of(), "Provider", new ProviderFormatFactory()), MDFormat.class);
		config.putInstance(new MDFormat("product", Set.of(), "Product", new ProductIDFormatFactory()), MDFormat.class);
		config.putInstance(new MDFormat("surface", Set.of(), "Surface", new SurfaceIDFormatFactory()), MDFormat.class);
		config.putInstance(new MDFormat("timestamp", Set.of(), "Time", new TimestampFormatFactory()), MDFormat.class);
		config.putInstance(new MDFormat("aoi", Set.of(), "AOI", new AOIFormatFactory()), MDFormat.class);
		// read back from the files, as a restarted server does
		ServerConfigurationPersister persister = new ServerConfigurationPersister(new ServerConfigurationService());

		// The fresh service given to the persister sees only what was saved to disk by the first
		// one.
		ExtendedLabelGenerator labels = new ExtendedLabelGenerator(persister,
				MDPivot.get(ProviderID.get("ECMWF"), 1700000000000L), MDTime.getInterval(6 * 3600000L, 0),
				SurfaceID.get("SFC"), new AOI("europe", 50, 10, 20, 30), ProductID.T);
		// Going by the expected string, the six-hour interval prints as 006 after the literal plus
		// sign, and the other fields print their ids or names as given.
		assertEquals("ECMWF T SFC +006 europe",
				labels.createLabel("{0,provider,id} {5,product,name} {3,surface,id} +{2,timestamp,interval} {4,aoi,name}"));
	}
}
