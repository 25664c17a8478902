/*
 * Keeps an in-memory tree of File objects that mirrors a directory on disk, with each node
 * addressed by a TreePath, a sequence of file names starting below the root. The constructor scans
 * the whole directory recursively through buildStructure. After that, each create, delete, move
 * and copy method changes the disk first and then updates the matching tree node, so the tree
 * matches the disk only while changes go through this class. Directory moves and copies rescan the
 * new subtree from disk instead of carrying nodes over.
 */
package midas.core.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.util.Set;

import midas.core.profiler.Health;
import midas.core.util.ITree.TreePath;

import org.apache.commons.io.FileUtils;

public class DirectoryTree {

	/**
	 * Tree keyed by file names with File values; its root node holds the root directory under the
	 * given root id.
	 */
	private ITree<String, File> fileTree;

	public DirectoryTree(File rootDirectory, String rootId) throws IOException {
		// Only a directory can be the root, because the tree's children are filled from its
		// listing.
		if(!rootDirectory.isDirectory()) throw new IllegalArgumentException(String.format("%s is a file. directory expected", rootDirectory.getAbsolutePath()));
		fileTree = new Tree<String, File>(rootDirectory, rootId);
		// An empty TreePath addresses the root node, so this scans the whole directory.
		buildStructure(new TreePath<String>());
	}

	/**
	 * Fills the children of the node at path from the disk listing and recurses into each child
	 * added as a directory. Existing children are removed first, so the method can be called again
	 * on a node whose contents changed.
	 */
	private void buildStructure(TreePath<String> path) {
		if(!fileTree.list(path).isEmpty()) {
			// drop the existing children before rebuilding them from disk
			TreePath<String> tmpPath = new TreePath<String>(path.getPath());
			for(File file : fileTree.list(path)) {
				// One path object is reused for every child: the child's name is appended, the
				// child is removed, then the name is dropped again.
				tmpPath.addToPath(file.getName());
				fileTree.removeDescendant(tmpPath);
				tmpPath.removeLast();
			}
		}
		TreePath<String> tmpPath = null;
		File[] files = fileTree.get(path).listFiles();
		// listFiles returns null when the File is not a directory or cannot be read, which ends
		// this branch with no children.
		if(files == null) return;
		for(File file : files) {
			// The last argument marks directories so that isParent can tell them apart below and
			// in the public methods.
			tmpPath = fileTree.addDescendant(path, file.getName(), file, file.isDirectory());
			if(fileTree.isParent(tmpPath)) {
				buildStructure(tmpPath);
			}
		}
	}

	public File getFile(TreePath<String> path) {
		return fileTree.get(path);
	}


    /**
     * The directory node is checked before the disk is touched. Existing or uncreatable files are
     * passed to Health.ioException, and the tree entry is added after those calls.
     */
    public File createFile(TreePath<String> path, String fileName) throws IOException {
    	if(!fileTree.isParent(path)) throw new IllegalArgumentException("Path leads to a file. Path to directory expected. path: " + path);
    	File dir = fileTree.get(path);
    	File file = new File(dir, fileName);
    	if(file.exists()) {
    	    Health.ioException(new FileAlreadyExistsException(file.getPath()));
    	}
    	if(!file.createNewFile()) {
    	    Health.ioException(new IOException("could not create file : " + file));
    	}
    	fileTree.addDescendant(path, fileName, file, false);
    	return file;
	}

    public File createDirectory(TreePath<String> path, String directoryName) throws IOException {
    	if(!fileTree.isParent(path)) throw new IllegalArgumentException("Path leads to a file. Path to directory expected. path: " + path);
    	File dir = fileTree.get(path);
    	File file = new File(dir, directoryName);
    	if(file.exists()) {
    	    Health.ioException(new FileAlreadyExistsException(file.getPath()));
    	}
    	if(!file.mkdir()) {
    	    Health.ioException(new IOException("could not create directory : " + file));
    	}
    	fileTree.addDescendant(path, directoryName, file, true);
    	return file;
	}

	/**
	 * Walks the path one name at a time. Once a name is missing, every later name is created
	 * without looking it up. For [a, b, c] where only a exists: a is found, b is created under
	 * [a], and c is created under [a, b].
	 */
	public File createDirectories(TreePath<String> path) throws IOException {
		boolean exists = true;
		TreePath<String> existingPath = new TreePath<String>();
		TreePath<String> tmpPath = new TreePath<String>();
		for(int idx = 0; idx < path.getPath().size(); idx++) {
			String s = path.getFromIdx(idx);
			tmpPath.addToPath(s);
			if(!exists) createDirectory(existingPath, s);
			else if(fileTree.get(tmpPath) == null) {
				exists = false;
				createDirectory(existingPath, s);
			}
			existingPath.addToPath(s);
		}
		return getFile(path);
	}

    public Set<File> listFiles(TreePath<String> path) {
    	return fileTree.list(path);
	}

    /**
     * Returns null for a path with no node. The disk delete runs first, so if forceDelete throws,
     * the tree keeps the entry.
     */
    public File deleteFile(TreePath<String> path) throws IOException {
    	File file = fileTree.get(path);
    	if(file == null) return null;
    	if(file.isDirectory()) throw new IllegalArgumentException(String.format("%s is a directory. File expected", file.getAbsolutePath()));
    	FileUtils.forceDelete(file);
    	fileTree.removeDescendant(path);
    	return file;
	}

    public File moveFile(TreePath<String> fileToMovePath, TreePath<String> moveIntoPath) throws IOException {
		return moveFile(fileToMovePath, moveIntoPath, null);
	}

	/**
	 * A null or empty name keeps the source's name. If the disk move throws, the tree is left
	 * unchanged. On success the old node is replaced by a node holding the new File.
	 */
	public File moveFile(TreePath<String> fileToMovePath, TreePath<String> moveIntoPath, String fileName) throws IOException {
		if(fileTree.isParent(fileToMovePath)) throw new IOException(String.format("%s is a directory. File is expected", fileTree.get(fileToMovePath).getAbsolutePath()));
		if(!fileTree.isParent(moveIntoPath)) throw new IOException(String.format("%s is a file. Directory is expected", fileTree.get(moveIntoPath).getAbsolutePath()));
		if(fileName == null || fileName.isEmpty()) fileName = fileTree.get(fileToMovePath).getName();
		File file = fileTree.get(fileToMovePath);
		File destFile = new File(fileTree.get(moveIntoPath), fileName);
		FileUtils.moveFile(file, destFile);
		fileTree.removeDescendant(fileToMovePath);
		fileTree.addDescendant(moveIntoPath, fileName, destFile, false);
		return destFile;
	}

	public File copyFile(TreePath<String> fileToCopy, TreePath<String> copyIntoPath) throws IOException {
		return copyFile(fileToCopy, copyIntoPath, null);
	}

	/**
	 * Same checks and naming as moveFile, but the source node stays and only the copy is added.
	 */
	public File copyFile(TreePath<String> fileToCopy, TreePath<String> copyIntoPath, String fileName) throws IOException {
		if(fileTree.isParent(fileToCopy)) throw new IOException(String.format("%s is a directory. File is expected", fileTree.get(fileToCopy).getAbsolutePath()));
		if(!fileTree.isParent(copyIntoPath)) throw new IOException(String.format("%s is a file. Directory is expected", fileTree.get(copyIntoPath).getAbsolutePath()));
		if(fileName == null || fileName.isEmpty()) fileName = fileTree.get(fileToCopy).getName();
		File file = fileTree.get(fileToCopy);
		File destFile = new File(fileTree.get(copyIntoPath), fileName);
		FileUtils.copyFile(file, destFile);
		fileTree.addDescendant(copyIntoPath, fileName, destFile, false);
		return destFile;
	}

	/**
	 * FileUtils.deleteDirectory removes the directory together with its contents, and the node is
	 * then removed from the tree.
	 */
	public File deleteDirectory(TreePath<String> path) throws IOException {
		File file = fileTree.get(path);
		if(file == null) return null;
		if(!file.isDirectory()) throw new IllegalArgumentException(String.format("%s is a file. Directory is expected", file.getAbsolutePath()));
		FileUtils.deleteDirectory(file);
    	fileTree.removeDescendant(path);
		return file;
	}

	public File moveDirectory(TreePath<String> dirToMove, TreePath<String> moveIntoPath) throws IOException {
		return moveDirectory(dirToMove, moveIntoPath, null);
	}

	/**
	 * After the disk move, the subtree is rebuilt by buildStructure, because the old nodes held
	 * File objects for the old location.
	 */
	public File moveDirectory(TreePath<String> dirToMove, TreePath<String> moveIntoPath, String directoryName) throws IOException {
		if(!fileTree.isParent(dirToMove)) throw new IOException(String.format("%s is a file. directory is expected", fileTree.get(dirToMove).getAbsolutePath()));
		if(!fileTree.isParent(moveIntoPath)) throw new IOException(String.format("%s is a file. Directory is expected", fileTree.get(moveIntoPath).getAbsolutePath()));
		if(directoryName == null || directoryName.isEmpty()) directoryName = fileTree.get(dirToMove).getName();
		File file = fileTree.get(dirToMove);
		File destFile = new File(fileTree.get(moveIntoPath), directoryName);
		FileUtils.moveDirectory(file, destFile);
		fileTree.removeDescendant(dirToMove);
		TreePath<String> path = fileTree.addDescendant(moveIntoPath, directoryName, destFile, true);
		buildStructure(path);
		return destFile;
	}

	public File copyDirectory(TreePath<String> dirToCopy, TreePath<String> moveIntoPath) throws IOException {
		return copyDirectory(dirToCopy, moveIntoPath, null);
	}

	/**
	 * The copied contents exist only on disk until buildStructure scans them into the new node.
	 */
	public File copyDirectory(TreePath<String> dirToCopy, TreePath<String> copyIntoPath, String directoryName) throws IOException {
		if(!fileTree.isParent(dirToCopy)) throw new IOException(String.format("%s is a directory. File is expected", fileTree.get(dirToCopy).getAbsolutePath()));
		if(!fileTree.isParent(copyIntoPath)) throw new IOException(String.format("%s is a file. Directory is expected", fileTree.get(copyIntoPath).getAbsolutePath()));
		if(directoryName == null || directoryName.isEmpty()) directoryName = fileTree.get(dirToCopy).getName();
		File file = fileTree.get(dirToCopy);
		File destFile = new File(fileTree.get(copyIntoPath), directoryName);
		FileUtils.copyDirectory(file, destFile);
		TreePath<String> path = fileTree.addDescendant(copyIntoPath, directoryName, destFile, true);
		buildStructure(path);
		return destFile;
	}

	/**
	 * Demo: builds a tree over a fixed root, prints Sub1 and its listing, moves Sub1/abcd to the
	 * root as acdc, then lists acdc.
	 */
	public static void main(String[] args) throws IOException {
		DirectoryTree strct = new DirectoryTree(new File(
				"D:\\projects\\DemoTesting\\Root"), "Root");
		TreePath<String> path = new TreePath<String>();
		path.addToPath("Sub1");
		System.out.println(strct.getFile(path));
		System.out.println(strct.listFiles(path));
		path.addToPath("abcd");
		TreePath<String> moveTo = new TreePath<String>();
		strct.moveDirectory(path, moveTo, "acdc");
		moveTo.addToPath("acdc");
		System.out.println(strct.listFiles(moveTo));
	}

    /**
     * Empties the in-memory tree only; files on disk are not touched.
     */
    public void clear() {
        fileTree.clear();
    }
}
