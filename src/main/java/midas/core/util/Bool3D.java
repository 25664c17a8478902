package midas.core.util;

/**
 * A simple three dimensional boolean grid. The first dimension is assumed to be
 * the X-axis, the second the Y-axis, the third the Z-axis.
 */
public class Bool3D {

    boolean[] data;
    int dim1, dim2, dim3;

    Bool3D(int dim1, int dim2, int dim3) {
        this.dim1 = dim1;
        this.dim2 = dim2;
        this.dim3 = dim3;
        this.data = new boolean[dim1 * dim2 * dim3];

    }

    private int idx(int x, int y, int z) {
        assert (x >= 0 && x < dim1);
        assert (y >= 0 && y < dim2);
        assert (z >= 0 && z < dim3);
        return x + y * dim1 + z * dim1 * dim2;
    }

    public void put(boolean value, int x, int y, int z) {
        data[idx(x, y, z)] = value;
    }

    public boolean get(int x, int y, int z) {
        return data[idx(x, y, z)];
    }

}
