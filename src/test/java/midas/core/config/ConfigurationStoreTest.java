/*
 * Checks the server configuration service on one temporary home: AOIs are stored as JSON files,
 * their references follow updates, listeners hear add, update and remove in order, and snapshots
 * are detached from the store. It then checks that a reference inside an object's JSON survives a
 * reload, and that a service made with the clear-data property drops cached objects but keeps the
 * rest. A last test checks two process descriptors against a HashSet.
 */
package midas.core.config;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.math.Vector2;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import midas.core.TestHome;
import midas.core.calculation.ProcessDescriptor;
import midas.core.catalog.CoordinateGroup;
import midas.core.config.module.ServerConfigurationPersister;
import midas.core.config.module.ServerConfigurationService;
import midas.core.interners.InternerListener;
import midas.core.interners.referencing.Reference;
import midas.core.spatial.AOI;
import midas.core.spatial.projections.ArrayProjecter;
import midas.core.spatial.projections.IGridProjecter;

class ConfigurationStoreTest {

	@Test
	void objectsAreJsonFilesWithEventsReferencesAndTags() throws Exception {
		File home = TestHome.init();
		ServerConfigurationService config = new ServerConfigurationService();
		List<String> events = new ArrayList<>();
		config.getInterner(AOI.class).addListener(new InternerListener<AOI>() {
			public void objectAdded(Class<AOI> type, AOI object) {
				events.add("+" + object.id());
			}

			public void objectRemoved(Class<AOI> type, AOI object) {
				events.add("-" + object.id());
			}

			public void objectUpdated(Class<AOI> type, AOI old, AOI object) {
				events.add("~" + object.id());
			}
		});

		Reference<AOI> ref = config.putInstance(new AOI("alps", Set.of("mountains"), 46, 10, 2, 4), AOI.class);
		config.putInstance(new AOI("sea", 40, 5, 1, 1), AOI.class);
		// The second put of alps replaces the first, so the earlier reference now reads latSpan 3,
		// and listeners hear an update rather than a second add.
		config.putInstance(new AOI("alps", Set.of("mountains"), 46, 10, 3, 4), AOI.class);
		assertEquals(3f, ref.get().getLatSpan());
		// Each object is a JSON file named by its id under etc/aois, rewritten on update.
		assertTrue(Files.readString(new File(home, "etc/aois/alps").toPath()).contains("\"latSpan\": 3.0"));
		assertEquals(Set.of("alps", "sea"), config.list(AOI.class));
		assertEquals(2, config.getAllInstances(AOI.class).size());

		ServerConfigurationPersister persister = new ServerConfigurationPersister(config);
		// Only alps was given the tag mountains.
		Set<AOI> tagged = persister.getByTag(AOI.class, "mountains");
		assertEquals(1, tagged.size());
		AOI copy = persister.getSnapshot(AOI.class).stream().filter(a -> a.id().equals("alps")).findFirst().get();
		copy.setLatSpan(9);
		// Changing the snapshot's copy leaves the stored alps at 3.
		assertEquals(3f, config.getInstance("alps", AOI.class).getLatSpan());

		assertEquals("sea", config.removeInstance("sea", AOI.class).id());
		assertEquals(Set.of("alps"), config.list(AOI.class));
		// One event per change: two adds, the update of alps, then the removal of sea.
		assertEquals(List.of("+alps", "+sea", "~alps", "-sea"), events);

		// a reference in an object's JSON resolves to the referenced object, also when read back from disk
		Vector2[][] mesh = { { new Vector2(40, 0), new Vector2(40, 1) }, { new Vector2(41, 0), new Vector2(41, 1) } };
		Reference<IGridProjecter> projecter = config.putInstance(new ArrayProjecter("mesh", mesh), IGridProjecter.class);
		config.putInstance(new CoordinateGroup("g", null, "", projecter), CoordinateGroup.class);
		// The group's file holds the projecter's id rather than the projecter.
		assertTrue(Files.readString(new File(home, "etc/cache/groups/g").toPath()).contains(projecter.getId()));
		CoordinateGroup read = new ServerConfigurationService().getInstance("g", CoordinateGroup.class);
		// A new service reading from disk resolves that id, and 41 is the largest latitude in the
		// mesh.
		assertEquals(41f, read.getProjecter().get().getAoi().getMaxLat());

		// started with -DclearData, the caches start clean and the other objects stay
		System.setProperty(midas.core.Environment.ARG_CLEAR_DATA, "");
		try {
			ServerConfigurationService clean = new ServerConfigurationService();
			assertEquals(Set.of(), clean.list(CoordinateGroup.class));
			assertEquals(Set.of(), clean.getAllInstances(IGridProjecter.class));
			assertEquals(Set.of("alps"), clean.list(AOI.class));
		} finally {
			System.clearProperty(midas.core.Environment.ARG_CLEAR_DATA);
		}
	}

	@Test
	void equalProcessDescriptorsMeetInAHashSet() {
		// Two descriptors that differ only in their last argument are equal with equal hashes, so
		// the set holds one.
		assertEquals(1, new HashSet<>(List.of(new ProcessDescriptor("p", 1, 1), new ProcessDescriptor("p", 1, 2))).size());
	}
}
