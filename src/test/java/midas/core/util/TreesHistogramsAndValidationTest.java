/*
 * Checks generic trees, the directory trees that mirror them on disk, the histograms and their
 * file formats, and Gson validation. Tree nodes are addressed by TreePath, and the test covers
 * adding, renaming, removing and moving nodes, including rejected ones. DirectoryTree and
 * DirectoryStructure change real files under a temporary root and are compared with a fresh scan.
 * The histograms are checked for bin counts, bounds, interpolation between points and round trips
 * through object and CSV files. ValidatingAdapterFactory makes Gson reject null fields that are
 * not marked @Nullable.
 */
package midas.core.util;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import javax.annotation.Nullable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import midas.core.TestHome;
import midas.core.config.module.ValidatingAdapterFactory;
import midas.core.util.DirectoryStructure.FileTreePath;
import midas.core.util.ITree.TreePath;

class TreesHistogramsAndValidationTest {

	@TempDir
	File root;

	@Test
	void treeAddGetEditListRemove() {
		Tree<String, String> tree = new Tree<>("root", "root");
		// Nodes are added under a parent path with an id and a value.
		tree.addDescendant(new TreePath<>(), "a", "A", true);
		tree.addDescendant(TreePath.toPath("a"), "x", "X", false);
		assertEquals("X", tree.get(TreePath.toPath("a/x")));
		// Adding an id that already exists under the same parent throws instead of replacing the
		// node.
		assertThrows(IllegalArgumentException.class, () -> tree.addDescendant(TreePath.toPath("a"), "x", "X2", false));

		// edit changes the node's id and its value together, so the old path no longer resolves.
		assertTrue(tree.edit(TreePath.toPath("a/x"), "y", "Y"));
		assertEquals("Y", tree.get(TreePath.toPath("a/y")));
		assertNull(tree.get(TreePath.toPath("a/x")));
		assertEquals(Set.of("Y"), tree.list(TreePath.toPath("a")));
		// Removing the old path returns false because that node no longer exists.
		assertFalse(tree.removeDescendant(TreePath.toPath("a/x")));
		assertTrue(tree.removeDescendant(TreePath.toPath("a/y")));
		assertEquals(Set.of(), tree.list(TreePath.toPath("a")));

		// a node moved where its id is taken stays where it was
		tree.addDescendant(TreePath.toPath("a"), "z", "Z", false);
		tree.addDescendant(new TreePath<>(), "b", "B", true);
		tree.addDescendant(TreePath.toPath("b"), "z", "Z2", false);
		// The move would clash with "z" already under "a", so it throws and both nodes stay where
		// they were.
		assertThrows(IllegalArgumentException.class, () -> tree.moveDescendant(TreePath.toPath("b/z"), TreePath.toPath("a")));
		assertEquals("Z", tree.get(TreePath.toPath("a/z")));
		assertEquals("Z2", tree.get(TreePath.toPath("b/z")));
	}

	@Test
	void directoryTreeKeepsItsTreeEqualToTheDisk() throws Exception {
		new File(root, "a").mkdir();
		Files.writeString(new File(root, "a/f").toPath(), "data");
		// The tree is built by scanning the existing folder, so a/f is already known.
		DirectoryTree tree = new DirectoryTree(root, "root");
		assertEquals(Set.of(new File(root, "a/f")), tree.listFiles(TreePath.toPath("a")));

		tree.createDirectory(new TreePath<>(), "b");
		tree.createFile(TreePath.toPath("b"), "g");
		tree.copyFile(TreePath.toPath("a/f"), TreePath.toPath("b"), "f2");
		assertEquals("data", Files.readString(new File(root, "b/f2").toPath()));
		tree.moveFile(TreePath.toPath("a/f"), TreePath.toPath("b"), "f3");
		assertFalse(new File(root, "a/f").exists());
		// The copy, the move and the new file all show up under b, and a/f is gone from disk.
		assertEquals(Set.of(new File(root, "b/g"), new File(root, "b/f2"), new File(root, "b/f3")), tree.listFiles(TreePath.toPath("b")));
		tree.moveDirectory(TreePath.toPath("b"), TreePath.toPath("a"), "c");
		assertTrue(new File(root, "a/c/f3").exists());
		assertEquals(new File(root, "a/c/g"), tree.getFile(TreePath.toPath("a/c/g")));
		tree.copyDirectory(TreePath.toPath("a/c"), new TreePath<>(), "d");
		tree.deleteFile(TreePath.toPath("d/g"));
		assertFalse(new File(root, "d/g").exists());
		tree.deleteDirectory(TreePath.toPath("a"));
		assertFalse(new File(root, "a").exists());
		assertNull(tree.getFile(TreePath.toPath("a/c/g")));
		// The tree's in-memory listing must match a fresh scan of the disk after all the moves,
		// copies and deletes.
		assertEquals(new DirectoryTree(root, "root").listFiles(TreePath.toPath("d")), tree.listFiles(TreePath.toPath("d")));

		// A DirectoryStructure over the same root sees the disk as the earlier tree left it.
		DirectoryStructure structure = new DirectoryStructure(root, "root");
		structure.createDirectory(new FileTreePath(), "e");
		structure.moveFile(new FileTreePath(new String[] { "d", "f2" }), new FileTreePath(new String[] { "e" }), "h");
		assertTrue(new File(root, "e/h").exists());
		structure.copyDirectory(new FileTreePath(new String[] { "e" }), new FileTreePath(new String[] { "d" }), "e2");
		// listFiles lists the copied folder e2 next to the file f3, so it returns directories too.
		assertEquals(Set.of(new File(root, "d/f3"), new File(root, "d/e2")), structure.listFiles(new FileTreePath(new String[] { "d" })));
		structure.deleteFile(new FileTreePath(new String[] { "d", "e2", "h" }));
		assertFalse(new File(root, "d/e2/h").exists());
	}

	@Test
	void histogramsPutGetAndFiles() throws Exception {
		// Range 0..10 in 10 bins gives each bin a width of 1, so 2.5 and 2.7 share a bin.
		DoubleHistogram histogram = new DoubleHistogram(0, 10, 10, false);
		histogram.put(2.5);
		histogram.put(2.7);
		histogram.put(9.9);
		assertEquals(2, histogram.get(2.1));
		// That bin holds 2 of the 3 values put, so its normalized value is 2/3.
		assertEquals(2.0 / 3, histogram.getNormalized(2.1), 1e-9);
		// 11 is outside the range and throws instead of being clamped.
		assertThrows(IllegalArgumentException.class, () -> histogram.put(11));
		String obj = new File(root, "h.obj").getPath();
		HistogramIO.write(histogram, obj);
		assertEquals(1, HistogramIO.read(obj).get(9.9));
		// Reading a file that does not exist returns null instead of throwing.
		assertNull(HistogramIO.read(new File(root, "none.obj").getPath()));
		histogram.put(10);
		// 10, the upper bound, is accepted and lands in the same last bin as 9.9, giving 2.
		assertEquals(2, histogram.get(10));

		File csv = new File(root, "h.csv");
		// The first line names the histogram "T" and the tab-separated line after it holds its
		// values. The lines that follow do not change its size of 3.
		Files.writeString(csv.toPath(), "T\n1\t2\t3\nignored\n1\t2\t3\n");
		DoubleHistogram read = HistogramIO.readCSV(csv.getPath()).get("T");
		assertEquals(3, read.size());
		assertEquals(1, read.get(0));
		assertEquals(3, read.get(2));

		// 50 points over 0..1 are spaced 1/49 apart.
		InterpolatingHistogram interpolating = new InterpolatingHistogram(0, 1, 50);
		interpolating.put(1.0);
		// 0.5/49 lies halfway between points 0 and 1/49, so its weight is split as 0.5 to each.
		interpolating.put(0.5 / 49);
		// 1.0 falls exactly on the last point, so that point gets the full weight 1.
		assertEquals(1, interpolating.get(1.0), 1e-9);
		assertEquals(0.5, interpolating.get(0), 1e-9);
		assertEquals(0.5, interpolating.get(1.0 / 49), 1e-9);
		assertThrows(IllegalArgumentException.class, () -> interpolating.put(1.5));
	}

	static class Checked {
		@Nullable
		String note;
		String name;
	}

	@Test
	void validationRefusesNullFieldsAndPassesJdkTypes() {
		// ValidatingAdapterFactory.main prints JSON that contains its non-nullable field with a
		// value.
		String printed = TestHome.printed(() -> ValidatingAdapterFactory.main(null));
		assertTrue(printed.contains("\"nonnullable\":\"nonullable\""), printed);

		Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ValidatingAdapterFactory()).create();
		Checked checked = new Checked();
		// Writing a Checked whose name is null throws.
		assertThrows(IllegalArgumentException.class, () -> gson.toJson(checked));
		// Reading JSON without name also throws, even though note is present.
		assertThrows(IllegalArgumentException.class, () -> gson.fromJson("{\"note\":\"n\"}", Checked.class));
		checked.name = "ok";
		assertEquals("ok", gson.fromJson(gson.toJson(checked), Checked.class).name);
		// JDK types such as String are passed through to Gson's usual output.
		assertEquals("\"s\"", gson.toJson("s"));
	}
}
