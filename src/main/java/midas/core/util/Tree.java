package midas.core.util;

import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A tree.
 * 
 * @param <K>
 *            The type used to identify nodes
 * @param <V>
 *            The type of the value that is stored in the nodes
 */
public class Tree<K, V> implements ITree<K, V> {

	private TreeNode root;

	public Tree(V rootValue, K rootId) {
		// The root is always a parent with no mother. clear() relies on its children map being
		// non-null.
		root = new TreeNode(rootId, rootValue, true, null);
	}

	/**
	 * Returns a node in the tree
	 * 
	 * @param path
	 *            The path that points to the node
	 * @return The node if exists - <tt>null</tt> otherwise
	 */
	protected TreeNode getNode(TreePath<K> path) {
		// An empty path resolves to the root. A path that runs through a non-parent node yields
		// null, because getChild returns null there.
		TreeNode currNode = root;
		for (K k : path.getPath()) {
			currNode = currNode.getChild(k);
			if (currNode == null)
				return null;
		}
		return currNode;
	}

	@Override
	public boolean isParent(TreePath<K> path) {
		Preconditions.checkNotNull(path);
		TreeNode node = getNode(path);
		// Unlike get and exists, a missing path here is an exception rather than null or false.
		if (node == null)
			throw new NullPointerException(
					"No descendant was found with the given path");
		return node.isParent;
	}

	@Override
	public V get(TreePath<K> path) {
		Preconditions.checkNotNull(path);
		TreeNode node = getNode(path);
		return node == null ? null : node.value;
	}

	@Override
	public boolean exists(TreePath<K> path) {
		Preconditions.checkNotNull(path);
		if (getNode(path) == null) {
			return false;
		}
		return true;
	}

	@Override
	public boolean edit(TreePath<K> path, K newId, V newValue) {
		Preconditions.checkNotNull(path);
		Preconditions.checkNotNull(newId);
		TreeNode node = getNode(path);
		if (node == null) {
			return false;
		}
		// The root has no mother and cannot be renamed.
		if (node.mother == null) {
			return false;
		}
		// A rename to the node's own current id is allowed, because the only clash that counts is
		// with a different sibling.
		if (node.mother.getChild(newId) != null && node.mother.getChild(newId) != node) {
			throw new IllegalArgumentException("A child with the same id already exists");
		}
		// The children map is keyed by id, so the entry must be removed under the old id before
		// the id changes, then put back under the new one.
		node.mother.children.remove(node.id);
		node.id = newId;
		node.mother.children.put(newId, node);
		node.value = newValue;
		return true;
	}

	@Override
	public Set<V> list(TreePath<K> path) {
		Preconditions.checkNotNull(path);
		Set<V> values = new HashSet<V>();
		TreeNode node = getNode(path);
		// A missing path gives null, but a non-parent node throws. Values are gathered into a set,
		// so equal values from different children collapse into one.
		if (node == null)
			return null;
		if (!node.isParent)
			throw new IllegalArgumentException(
					"Can not list for a non parent node");
		for (TreeNode n : node.children.values()) {
			values.add(n.value);
		}
		return values;
	}

	@Override
	public Set<TreePath<K>> listPaths(TreePath<K> path) {
		Preconditions.checkNotNull(path);
		Set<TreePath<K>> values = new HashSet<TreePath<K>>();
		TreeNode node = getNode(path);
		if (node == null)
			return null;
		if (!node.isParent)
			throw new IllegalArgumentException(
					"Can not list for a non parent node");
		for (TreeNode n : node.children.values()) {
			values.add(n.getPath());
		}
		return values;
	}

	@Override
	public TreePath<K> addDescendant(TreePath<K> parentPath, K descendantId,
			V value, boolean isParent) {
		Preconditions.checkNotNull(parentPath);
		Preconditions.checkNotNull(descendantId);
		TreeNode parent = getNode(parentPath);
		if (parent == null)
			throw new NullPointerException(
					"No parent was found with the given path " + parentPath);
		if (!parent.isParent)
			throw new IllegalArgumentException(
					"Can not add descendant to a non parent node");
		TreeNode descendant = parent.getChild(descendantId);
		if (descendant != null)
			throw new IllegalArgumentException(
					"A child with the same id already exists");
		// The constructor links the new node into the parent's children, so no separate addChild
		// call is needed.
		TreeNode newDescendant = new TreeNode(descendantId, value, isParent,
				parent);
		return newDescendant.getPath();
	}

	@Override
	public boolean removeDescendant(TreePath<K> path) {
		Preconditions.checkNotNull(path);
		TreeNode node = getNode(path);
		// The root has no mother and can not be removed
		if (node == null || node.mother == null) {
			return false;
		}
		node.mother.removeChild(node.id);
		node = null;
		return true;
	}

	@Override
	public TreePath<K> moveDescendant(TreePath<K> nodeToMovePath,
			TreePath<K> moveIntoPath) {
		Preconditions.checkNotNull(nodeToMovePath);
		Preconditions.checkNotNull(moveIntoPath);
		TreeNode nodeToMove = getNode(nodeToMovePath);
		// The root has no mother and can not be moved
		if (nodeToMove == null || nodeToMove.mother == null) {
			return null;
		}
		TreeNode newMotherNode = getNode(moveIntoPath);
		if (newMotherNode == null) {
			return null;
		}
		if (!newMotherNode.isParent)
			throw new IllegalArgumentException(
					"Can not add descendant to a non parent node");
		TreeNode sameId = newMotherNode.getChild(nodeToMove.id);
		// Moving a node into its current mother finds the node itself here, and it is allowed as a
		// no-op move.
		if (sameId != null && sameId != nodeToMove)
			throw new IllegalArgumentException(
					"A child with the same id already exists");
		// Detach before attaching. removeChild sets the child's mother to null and addChild sets
		// it again, so the reverse order would leave the node with no mother.
		nodeToMove.mother.removeChild(nodeToMove.id);
		newMotherNode.addChild(nodeToMove);
		return nodeToMove.getPath();
	}

	@Override
	public void clear() {
		root.clear();
	}

	private class TreeNode {
		/** The local node id */
		private K id;
		/** The value that's associated with the node */
		private V value;
		/** Whether or not this node is a parent */
		private final boolean isParent;
		/** The children of this node - if it's a parent node */
		private final Map<K, TreeNode> children;

		/** The mother (i.e, parent node) of this node */
		private TreeNode mother;

		/**
		 * Creates a new node with the given id, value, parent flag and mother
		 * node. If the new node is a parent node, i.e., <tt>isParent</tt>
		 * is <tt>true</tt>, then <tt>children</tt> would be an empty map.
		 * Otherwise, <tt>children</tt> would be <tt>null</tt>.
		 * 
		 * @param id
		 *            The unique identifier of the node
		 * @param value
		 *            The value that would be stored at this node
		 * @param isParent
		 *            Is the node a parent (holds more nodes)
		 * @param mother
		 *            The new node's mother (i.e., the parent node) - or
		 *            <code>null</code> if there's no mother
		 */
		public TreeNode(K id, V value, boolean isParent, TreeNode mother) {
			this.id = id;
			this.value = value;
			this.isParent = isParent;
			if (isParent) {
				children = new HashMap<K, TreeNode>();
			} else {
				children = null;
			}
			if (mother != null) {
				this.mother = mother;
				mother.addChild(this);
			}
		}

		/**
		 * Returns the path to the node in the tree
		 * 
		 * @return The path to the node in the tree
		 */
		public TreePath<K> getPath() {
			TreePath<K> path = new TreePath<K>();
			buildPath(path);
			return path;
		}

		/**
		 * Builds the path from the root to the node
		 * 
		 * @param path
		 *            The path the ids are prepended to
		 */
		private void buildPath(TreePath<K> path) {
			if (mother == null)
				return;
			// Ids are prepended while walking up, so the path reads from root to node. The root's
			// own id is never included. For example, a node c under b under a gives [a, b, c].
			path.getPath().add(0, this.id);
			mother.buildPath(path);
		}

		/**
		 * If this node is a parent: returns the child with the given id.
		 * Otherwise, returns <tt>null</tt>
		 * 
		 * @param childId
		 *            The id to look for
		 * @return If this node is a parent: returns the child with the given
		 *         id., otherwise, <tt>null</tt>
		 */
		public TreeNode getChild(K childId) {
			if (!isParent)
				return null;
			return children.get(childId);
		}

		/**
		 * Adds a new child to this node (if this node is a parent). Otherwise,
		 * does nothing.
		 * 
		 * @param child
		 *            The child to add
		 */
		public void addChild(TreeNode child) {
			if (!isParent)
				return;
			// This overwrites any existing child with the same id, so callers check for duplicates
			// first.
			children.put(child.id, child);
			child.mother = this;
		}

		/**
		 * Removes a child from the current node. If this node is not a parent,
		 * does nothing.
		 * 
		 * @param childId
		 *            The id of the child to remove
		 */
		public void removeChild(K childId) {
			if (!isParent)
				return;
			TreeNode child = children.remove(childId);
			if (child != null)
				child.mother = null;
		}

		/**
		 * Clears this node's children and mother reference.
		 */
		public void clear() {
			children.clear();
			mother = null;
		}

		/**
		 * @return the id
		 */
		public K getId() {
			return id;
		}

		/**
		 * @return the value
		 */
		public V getValue() {
			return value;
		}

		/**
		 * @return is this node a parent
		 */
		public boolean isParent() {
			return isParent;
		}

		/**
		 * @return The children of this node
		 */
		public Map<K, TreeNode> getChildren() {
			return children;
		}

		/**
		 * @return The mother of this node
		 */
		public TreeNode getMother() {
			return mother;
		}
	}

}
