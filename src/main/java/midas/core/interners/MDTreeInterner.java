/*
 * Stores objects in a tree addressed by path segments parsed from each object's id, creating
 * missing ancestor nodes on insert. Listing walks the tree back down to leaf paths.
 */
package midas.core.interners;

import java.util.HashSet;
import java.util.Set;

import midas.core.util.ITree;
import midas.core.util.ITree.TreePath;
import midas.core.util.Tree;

public class MDTreeInterner<T extends MDType> extends AbstractInterner<T> {
	public static final String ROOT_ID = "ROOT";
	ITree<String, T> tree = new Tree<>(null, ROOT_ID);

	public MDTreeInterner(Class<T> type, boolean hasLargeObjects) {
		super(type, hasLargeObjects);
	}

	@Override
	public T get(String id) {
		TreePath<String> path = TreePath.toPath(id);
		return tree.get(path);
	}

	@Override
	public T putObject(T obj) {
		TreePath<String> path = TreePath.toPath(obj.id());
		// Read before any change so that the replaced object, or null for a new id, reaches
		// AbstractInterner to choose between added and updated events.
		T t = tree.get(path);
		if (!tree.exists(path)) {
			TreePath<String> existingPath = new TreePath<String>();
			if (!tree.exists(path.getWithoutId())) {
				// Walks the parent path one segment at a time. Each prefix is checked until the
				// first missing segment, and every segment after it is added with a null value.
				// For an id with segments a, b, c where only a exists, b is added under a, then
				// the object goes in as c.
				boolean existing = true;
				for (String s : path.getWithoutId().getPath()) {
					existingPath.addToPath(s);
					if (!existing) {
						tree.addDescendant(existingPath.getWithoutId(), s, null, true);
					} else {
						if (!tree.exists(existingPath)) {
							existing = false;
							tree.addDescendant(existingPath.getWithoutId(), s, null, true);
						}
					}

				}
			}
			tree.addDescendant(path.getWithoutId(), path.getId(), obj, false);

		} else {
			tree.edit(path, path.getId(), obj);
		}
		return t;
	}

	@Override
	public T removeObject(String id) {
		TreePath<String> path = TreePath.toPath(id);
		T t = tree.get(path);
		tree.removeDescendant(TreePath.toPath(id));
		return t;
	}

	@Override
	public Set<String> list() {
		TreePath<String> path = new TreePath<String>();

		Set<TreePath<String>> paths = new HashSet<>();
		list(path, paths);
		Set<String> ids = new HashSet<>();
		for (TreePath<String> p : paths) {
			ids.add(p.toString());
		}
		return ids;
	}

	/**
	 * Recurses into nodes reported as parents and collects only the others, so the returned ids
	 * are leaf paths.
	 */
	private void list(TreePath<String> path, Set<TreePath<String>> paths) {
		Set<TreePath<String>> children = tree.listPaths(path);
		for (TreePath<String> child : children) {
			if (tree.isParent(child)) {
				list(child, paths);
			} else {
				paths.add(child);
			}

		}

	}

	@Override
	public void clear() {
		tree.clear();
	}
}
