package midas.core.util;

/**
 * A simple two dimensional boolean grid. The first dimension is assumed to be
 * the X-axis, the second the Y-axis.
 */
public class Bool2D {

    boolean[] data;
    int dim1, dim2;

    public Bool2D(int dim1, int dim2) {
        this.dim1 = dim1;
        this.dim2 = dim2;
        this.data = new boolean[dim1 * dim2];

    }

    private int idx(int x, int y) {
        assert (x >= 0 && x < dim1);
        assert (y >= 0 && y < dim2);
        return x + y * dim1;
    }

    public void put(boolean value, int x, int y) {
        data[idx(x, y)] = value;
    }

    public boolean get(int x, int y) {
        return data[idx(x, y)];
    }

}
