/*
 * Keeps an in-memory tree of FileTreeNode objects that mirrors a directory on disk, built
 * recursively at construction, and performs file and directory operations through paths of names
 * relative to that root. Each public operation first walks a FileTreePath from the root by
 * matching child ids, and returns null (or just returns) when a segment is missing. It then
 * changes the disk through java.io.File or Commons IO and afterwards patches the tree so later
 * lookups see the change. The tree is refreshed only by these operations, so disk changes made by
 * other means are not reflected.
 */
package midas.core.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public class DirectoryStructure {

	/**
	 * Node for the root directory; its id is the caller-given rootId rather than the directory
	 * name, and its mother is null, so paths never include this id.
	 */
	private FileTreeNode root;

	public DirectoryStructure(File rootDirectory, String rootId) throws IOException {
		if(!rootDirectory.isDirectory()) throw new IOException(String.format("%s is a file. directory is expected", rootDirectory.getAbsolutePath()));
		root = new FileTreeNode(rootId, rootDirectory, null);
		buildStructure(root);
	}

	/**
	 * Rebuilds a node's children from disk depth-first: existing children are dropped, then each
	 * listed entry gets a node named after the file, recursing into subdirectories before
	 * attaching it. A null listing (not a directory, or an I/O error) leaves the node with no
	 * children. The child is added both by the node constructor and by addChild here, which is
	 * harmless because the set holds nodes by identity.
	 */
	private void buildStructure(FileTreeNode root) {
		if(!root.children.isEmpty()) {
			root.children.clear();
		}
		File[] files = root.file.listFiles();
		if(files == null) return;
		FileTreeNode node;
		for(File file : files) {
			node = new FileTreeNode(file.getName(), file, root);
			if(node.isDirectory()) buildStructure(node);
			root.addChild(node);
		}
	}

	/**
	 * Walks the path one name at a time from the root; an empty path yields the root directory,
	 * and any unknown segment yields null rather than an exception.
	 */
	public File getFile(FileTreePath path) {
		FileTreeNode node = root;
		for(String s : path.getPath()) {
			node = node.getChild(s);
			if(node == null) return null;
		}
		return node.file;
	}

    /**
     * Creates an empty file inside the directory at path. Returns null when the path is not in the
     * tree, and throws when the path names a file or when createNewFile reports that the file
     * exists or could not be made. The node constructor alone links the new node into its parent.
     */
    public File createFile(FileTreePath path, String fileName) throws IOException {
		FileTreeNode node = root;
		for(String s : path.getPath()) {
			node = node.getChild(s);
			if(node == null) return null;
	}

		if(!node.isDirectory()) throw new IOException(String.format("%s is a file. directory is expected", node.file.getAbsolutePath()));
    	File file = new File(node.file, fileName);
    	if(!file.createNewFile()) throw new IOException();
    	new FileTreeNode(fileName, file, node);
    	return file;
	}

    /**
     * Same lookup and checks as createFile but uses mkdir, which fails (and so throws) if the
     * directory already exists or its parent is missing on disk.
     */
    public File createDirectory(FileTreePath path, String directoryName) throws IOException {
		FileTreeNode node = root;
		for(String s : path.getPath()) {
			node = node.getChild(s);
			if(node == null) return null;
		}
		if(!node.isDirectory()) throw new IOException(String.format("%s is a file. directory is expected", node.file.getAbsolutePath()));
    	File file = new File(node.file, directoryName);
    	if(!file.mkdir()) throw new IOException();
    	node.addChild(new FileTreeNode(directoryName, file, node));
    	return file;
	}

	/**
	 * Creates every missing directory along path and keeps the tree in step. Segments are matched
	 * in the tree until the first missing one; from then on exists stays false and each remaining
	 * segment is created under existingPath, which grows by one name per step. Example: for [a, b,
	 * c] with only a present, b is created under [a] and c under [a, b]. The result is read back
	 * with getFile.
	 */
	public File createDirectories(FileTreePath path) throws IOException {
		FileTreeNode node = root;
		FileTreeNode tmp = null;
		boolean exists = true;
		FileTreePath existingPath = new FileTreePath();
		for(int idx = 0; idx < path.getPath().size(); idx++) {
			String s = path.getFromIdx(idx);
			// After the first missing segment, node is no longer advanced, because createDirectory
			// walks from the root again using existingPath.
			if(!exists) createDirectory(existingPath, s);
			else if((tmp = node.getChild(s)) == null) {
				exists = false;
				createDirectory(existingPath, s);
			} else {
				node = tmp;
			}
			existingPath.addToPath(s);
		}
		return getFile(path);
	}

    /**
     * Returns the File objects of the directory's direct children as held in the tree, not a fresh
     * disk listing; returns null for an unknown path.
     */
    public Set<File> listFiles(FileTreePath path) throws IOException {
    	FileTreeNode node = root;
		Set<File> files = new HashSet<File>();

		for(String s : path.getPath()) {
			node = node.getChild(s);
			if(node == null) return null;
		}

		if(!node.isDirectory()) throw new IOException(String.format("%s is a file. directory is expected", node.file.getAbsolutePath()));
    	for(FileTreeNode child : node.children) files.add(child.file);
    	return files;
	}

    /**
     * Deletes a regular file with forceDelete, which throws on failure, and only then unlinks its
     * node from the parent, so a failed delete leaves the tree unchanged.
     */
    public File deleteFile(FileTreePath path) throws IOException {
    	FileTreeNode node = root;
    	for(String s : path.getPath()) {
    		node = node.getChild(s);
    		if(node == null) return null;
    	}
    	if(node.isDirectory()) throw new IOException(String.format("%s is a directory. File is expected", node.file.getAbsolutePath()));
    	File file = node.file;
    	FileUtils.forceDelete(file);
    	node.mother.removeChild(node.id);
    	node = null;
    	return file;
	}

    public void moveFileToDirectory(FileTreePath moveFromPath, FileTreePath moveIntoPath) throws IOException {
		moveFile(moveFromPath, moveIntoPath, null);
	}

	/**
	 * Moves a file into a directory, optionally under a new name; a null or empty fileName keeps
	 * the current name. If either path is unknown, the call returns without doing anything. The
	 * disk move happens first, then the old node is detached and a new node for destFile is
	 * attached to the target directory.
	 */
	public void moveFile(FileTreePath moveFromPath, FileTreePath moveIntoPath, String fileName) throws IOException {
		//get file
		FileTreeNode nodeToMove = root;
		for(String s : moveFromPath.getPath()) {
			nodeToMove = nodeToMove.getChild(s);
			if(nodeToMove == null) {
			    return;
			}
		}
		if(nodeToMove.isDirectory()) throw new IOException(String.format("%s is a directory. File is expected", nodeToMove.file.getAbsolutePath()));

		//get directory to move into
		FileTreeNode newMotherNode = root;
		for(String s : moveIntoPath.getPath()) {
			newMotherNode = newMotherNode.getChild(s);
			if(newMotherNode == null) {
			    return;
			}
		}
		if(!newMotherNode.isDirectory()) throw new IOException(String.format("%s is a file. directory is expected", newMotherNode.file.getAbsolutePath()));

		if(fileName == null || fileName.isEmpty()) fileName = nodeToMove.file.getName();

		File destFile = new File(newMotherNode.file, fileName);

		// Commons IO moveFile throws if destFile already exists, and this happens before the tree
		// is touched.
		FileUtils.moveFile(nodeToMove.file, destFile);

		nodeToMove.mother.removeChild(nodeToMove.id);

		nodeToMove = new FileTreeNode(destFile.getName(), destFile, newMotherNode);
		newMotherNode.addChild(nodeToMove);
	}


    public void copyFileToDirectory(FileTreePath copyFromPath, FileTreePath copyIntoPath) throws IOException {
		copyFile(copyFromPath, copyIntoPath, null);
	}

	/**
	 * Copies a file into a directory with the same lookup and naming rules as moveFile; the source
	 * node stays, and a node for the copy is linked in by its constructor.
	 */
	public void copyFile(FileTreePath copyFromPath, FileTreePath copyIntoPath, String fileName) throws IOException {
		//get file
		FileTreeNode nodeToCopy = root;
		for(String s : copyFromPath.getPath()) {
			nodeToCopy = nodeToCopy.getChild(s);
			if(nodeToCopy == null) {
			    return;
			}
		}
		if(nodeToCopy.isDirectory()) throw new IOException(String.format("%s is a directory. File is expected", nodeToCopy.file.getAbsolutePath()));

		//get directory to copy into
		FileTreeNode newMotherNode = root;
		for(String s : copyIntoPath.getPath()) {
			newMotherNode = newMotherNode.getChild(s);
			if(newMotherNode == null) {
			    return;
			}
		}
		if(!newMotherNode.isDirectory()) throw new IOException(String.format("%s is a file. directory is expected", newMotherNode.file.getAbsolutePath()));

		if(fileName == null || fileName.isEmpty()) fileName = nodeToCopy.file.getName();

		File destFile = new File(newMotherNode.file, fileName);

		FileUtils.copyFile(nodeToCopy.file, destFile);

		new FileTreeNode(destFile.getName(), destFile, newMotherNode);
	}

	/**
	 * Deletes a directory and everything under it, then detaches its node; the whole subtree goes
	 * with it, since its children are reachable only through that node.
	 */
	public File deleteDirectory(FileTreePath path) throws IOException {
		FileTreeNode node = root;
		for(String s : path.getPath()) {
			node = node.getChild(s);
			if(node == null) return null;
		}
		File file = node.file;
		if(!file.isDirectory()) throw new IOException(String.format("%s is a file. directory is expected", file.getAbsolutePath()));
		FileUtils.deleteDirectory(file);
		node.mother.removeChild(node.id);
		node = null;
		return file;
	}

	public void moveDirectoryToDirectory(FileTreePath moveFromPath, FileTreePath moveIntoPath) throws IOException {
		moveDirectory(moveFromPath, moveIntoPath, null);
	}

	/**
	 * Moves a directory with its contents into another directory, optionally renaming it. The old
	 * subtree is not reused: a fresh node is created under the target, and buildStructure reads
	 * its contents from the new location on disk.
	 */
	public void moveDirectory(FileTreePath moveFromPath, FileTreePath moveIntoPath, String directoryName) throws IOException {
		//get directory to move
		FileTreeNode nodeToMove = root;
		for(String s : moveFromPath.getPath()) {
			nodeToMove = nodeToMove.getChild(s);
			if(nodeToMove == null) {
			    return;
			}
		}
		if(!nodeToMove.isDirectory()) throw new IOException(String.format("%s is a file. directory is expected", nodeToMove.file.getAbsolutePath()));
		//get directory to move into
		FileTreeNode newMotherNode = root;
		for(String s : moveIntoPath.getPath()) {
			newMotherNode = newMotherNode.getChild(s);
			if(newMotherNode == null) {
			    return;
			}
		}
		if(!newMotherNode.isDirectory()) throw new IOException(String.format("%s is a file. directory is expected", newMotherNode.file.getAbsolutePath()));
		if(directoryName == null || directoryName.isEmpty()) directoryName = nodeToMove.file.getName();
		File destFile = new File(newMotherNode.file, directoryName);
		FileUtils.moveDirectory(nodeToMove.file, destFile);
		nodeToMove.mother.removeChild(nodeToMove.id);
		nodeToMove = new FileTreeNode(destFile.getName(), destFile, newMotherNode);
		buildStructure(nodeToMove);
	}

	public void copyDirectoryToDirectory(FileTreePath moveFromPath, FileTreePath moveIntoPath) throws IOException {
		copyDirectory(moveFromPath, moveIntoPath, null);
	}

	/**
	 * Copies a directory tree into another directory, then builds a new subtree for the copy from
	 * disk. Despite the parameter and variable names, the source stays in place.
	 */
	public void copyDirectory(FileTreePath moveFromPath, FileTreePath moveIntoPath, String directoryName) throws IOException {
		//get directory to copy
		FileTreeNode nodeToMove = root;
		for(String s : moveFromPath.getPath()) {
			nodeToMove = nodeToMove.getChild(s);
			if(nodeToMove == null) {
			    return;
			}
		}
		if(!nodeToMove.isDirectory()) throw new IOException(String.format("%s is a file. directory is expected", nodeToMove.file.getAbsolutePath()));

		//get directory to copy into
		FileTreeNode newMotherNode = root;
		for(String s : moveIntoPath.getPath()) {
			newMotherNode = newMotherNode.getChild(s);
			if(newMotherNode == null) {
			    return;
			}
		}

		if(!newMotherNode.isDirectory()) throw new IOException(String.format("%s is a file. directory is expected", newMotherNode.file.getAbsolutePath()));

		if(directoryName == null || directoryName.isEmpty()) directoryName = nodeToMove.file.getName();

		File destFile = new File(newMotherNode.file, directoryName);

		FileUtils.copyDirectory(nodeToMove.file, destFile);

		FileTreeNode newNode = new FileTreeNode(destFile.getName(), destFile, newMotherNode);
		buildStructure(newNode);
	}

	 /**
	  * One file or directory in the tree. id is the name used for path lookup, but equality is
	  * object identity, so the children set tells nodes apart rather than names and each lookup by
	  * id scans the set.
	  */
	 @SuppressWarnings("unused")
	private class FileTreeNode {
		private String id;
        private File file;
        /**
         * Captured once at construction, so it reflects the disk at that moment.
         */
        private boolean isDirectory;
        private Set<FileTreeNode> children;
        private FileTreeNode mother;

        /**
         * Passing a mother links the node both ways at once; the root is built with null and keeps
         * no mother.
         */
        public FileTreeNode(String id, File file, FileTreeNode mother) {
            this.id = id;
            this.file = file;
            this.isDirectory = file.isDirectory();
            this.children = new HashSet<FileTreeNode>();
            if(mother != null) {
            	this.mother = mother;
	            mother.addChild(this);
            }
        }

        /**
         * Returns the first child found whose id matches, or null.
         */
        public FileTreeNode getChild(String id) {
            Iterator<FileTreeNode> itr = this.children.iterator();
            FileTreeNode node;
            while (itr.hasNext()) {
                node = itr.next();
                if(node.getId().equals(id)) return node;
            }
            return null;
        }

        public void addChild(FileTreeNode node) {
            this.children.add(node);
            node.mother = this;
        }

        /**
         * Removes the first child found with the given id and clears its mother link; an unknown
         * id is ignored.
         */
        public void removeChild(String id) {
            FileTreeNode node = null;
            boolean found = false;
            Iterator<FileTreeNode> itr = this.children.iterator();
            while (itr.hasNext()) {
                node = itr.next();
                if(node.getId().equals(id)) {
                    found = true;
                    break;
                }
            }
            if(found) {
                this.children.remove(node);
                node.mother = null;
            }
        }

		public String getId() {
			return id;
		}

		public File getFile() {
			return file;
		}

		public boolean isDirectory() {
			return isDirectory;
		}

		public Set<FileTreeNode> getChildren() {
			return children;
		}

		public FileTreeNode getMother() {
			return mother;
		}
    }

	/**
	 * Ordered list of names below the root, without the root's own id. The list constructors keep
	 * the caller's list itself, so later changes to that list show through.
	 */
	@SuppressWarnings("unused")
	public static class FileTreePath {
		private List<String> path;

		public FileTreePath() {
			this.path = new ArrayList<String>();
		}

		public FileTreePath(String[] stringPath) {
			this.path = new ArrayList<String>();
			for(String s : stringPath) path.add(s);
		}

		public FileTreePath(ArrayList<String> listPath) {
			this.path = listPath;
		}

		public FileTreePath(LinkedList<String> listPath) {
			this.path = listPath;
		}

		public void addToPath(String s) {
			this.path.add(s);
		}

		/**
		 * Returns null instead of throwing for an out-of-range index.
		 */
		public String getFromIdx(int idx) {
			if(idx < 0 || idx >= path.size()) return null;
			return path.get(idx);
		}

		/**
		 * Last name in the path; an empty path throws IndexOutOfBoundsException.
		 */
		public String getName() {
			return path.get(path.size() - 1);
		}

		public List<String> getPath() { return path; }
	}

	/**
	 * Sample run that moves one file from Sub1 into Sub14 under a new name.
	 */
	public static void main(String[] args) throws IOException {
		DirectoryStructure strct = new DirectoryStructure(new File(
				"D:\\projects\\DemoTesting\\Root"), "Root");

		strct.moveFile(new FileTreePath(new String[] { "Sub1", "W-Sub1.process" }),
				new FileTreePath(new String[] { "Sub14" }), "TestNewName444.process");
	}

}
