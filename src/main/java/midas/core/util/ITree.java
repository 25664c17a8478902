/*
 * Describes a keyed tree whose nodes are addressed by TreePath, a list of keys from the root down
 * to a node, and defines TreePath itself. addToPath and removeLast change a path in place and
 * return it for chaining. duplicatePath and getWithoutId build a new path first and then modify
 * it. Callers that need a path kept intact should use the copying methods.
 */
package midas.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public interface ITree<K,V> {
    boolean isParent(TreePath<K> path) ;

    V get(TreePath<K> path);

    boolean exists(TreePath<K> path);

    boolean edit(TreePath<K> path, K id, V item);

    Set<V> list(TreePath<K> path);
    Set<TreePath<K>> listPaths(TreePath<K> path);

    TreePath<K> addDescendant(TreePath<K> path, K id, V item, boolean overwriteIfAlreadyExists);

    boolean removeDescendant(TreePath<K> path);

    TreePath<K> moveDescendant(TreePath<K> from, TreePath<K> to);

    void clear();
    class TreePath<K> {

        private List<K> path = new ArrayList<>();

        public static final String PATH_SEPARATOR = "/";

        public TreePath() {
        }

        public TreePath(K[] arrayPath) {
            for (K s:arrayPath) {
                path.add(s);
            }
        }

        public TreePath(List<K> listPath) {
            path.addAll(listPath);
        }

        public TreePath<K> addToPath(K... extenders) {
            for (K k:extenders)
                path.add(k);
            return this;
        }

        /**
         * Copies the path passed in, not this one, and extends the copy; this instance is never
         * read.
         */
        public TreePath<K> duplicatePath(TreePath<K> path, K... extenders) {
            return new TreePath<>(path.path).addToPath(extenders);
        }

        /**
         * Throws on an empty path, as getId does.
         */
        public TreePath<K> removeLast() {
            path.remove(path.size() - 1);
            return this;
        }

        public K getFromIdx(int idx) {
            if (idx >= 0 && idx < path.size())
                return path.get(idx);
            else
                return null;
        }

        public K getId() {
            return path.get(path.size() - 1);
        }

        public TreePath<K> getWithoutId() {
            TreePath<K> tmp = new TreePath<>(path);
            return tmp.removeLast();
        }

        /**
         * Returns the internal list, so changes made through it alter this path.
         */
        public List<K> getPath() {
            return path;
        }

        /**
         * Splits on "/" with String.split, so trailing empty segments are dropped but a leading
         * slash produces an empty first key.
         */
        public static TreePath<String> toPath(String strPath) {
            return new TreePath<>(strPath.split(PATH_SEPARATOR));
        }

        @Override
        public String toString() {
            return StringUtils.join(path, PATH_SEPARATOR);

        }
    }
}
