/*
 * Stores the dimension sizes passed to the constructor; run starts the private recursive step at
 * dimension zero.
 */
package midas.core.util;

public class DimIterator {

    private int[] dims;

    public DimIterator(int... dims) {
        // Keeps the caller's varargs array itself, not a copy.
        this.dims = dims;
    }

    public void run() {
        iterateRecursively(0);
    }

    private void iterateRecursively(int dim) {
        for (int d = 0; d < dim; d += dims[d], d++) {

        }
    }
}
