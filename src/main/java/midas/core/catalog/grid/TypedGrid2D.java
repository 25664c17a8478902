/*
 * Holds a 2-D array of objects of one element type, either allocated by reflection from a class or
 * wrapped around an existing array. Reads and writes go straight to that array, and subgrid copies
 * a window into a new grid with the same element type.
 */
package midas.core.catalog.grid;

import java.io.Serializable;
import java.lang.reflect.Array;

public class TypedGrid2D<D> implements IObjectGrid2D<D>, Serializable {

    private int ni, nj;
    private D[][] grid;

    private static final long serialVersionUID = -5207268664168781560L;

    /**
     * Create a grid of objects of type D
     * 
     * @param type
     * @param ni
     * @param nj
     */
    public TypedGrid2D(Class<D> type, int ni, int nj) {
        // These checks run only when assertions are enabled.
        assert ni > 0 && nj > 0;
        assert type != null;
        this.ni = ni;
        this.nj = nj;
        grid = createBuffer(type, ni, nj);
    }

    @SuppressWarnings("unchecked")
    public D[][] createBuffer(Class<D> type, int ni, int nj) {
        // With two dimensions, newInstance builds a real type[ni][nj] array, so the cast matches
        // the runtime array type.
        return (D[][]) Array.newInstance(type, ni, nj);
    }

    /**
     * Create from an existing buffer.
     * 
     * @param buffer
     */
    public TypedGrid2D(D[][] buffer) {
        this.grid = buffer;
        this.ni = grid.length;
        // The width comes from the first row, so a zero-length outer array throws
        // ArrayIndexOutOfBoundsException here.
        this.nj = grid[0].length;
    }

    @Override
    public int ni() {
        return ni;
    }

    @Override
    public int nj() {
        return nj;
    }

    @Override
    public boolean inGrid(int i, int j) {
        return i >= 0 && i < ni && j >= 0 && j < nj;
    }

    @Override
    public D at(int i, int j) {
        assert inGrid(i, j) : "Index not in grid";
        return grid[i][j];
    }

    @Override
    public void put(int i, int j, D value) {
        assert inGrid(i, j) : "Index not in grid";
        grid[i][j] = value;
    }

    @Override
    public D[][] asArray() {
        return grid;
    }

    @SuppressWarnings("unchecked")
    @Override
    public IObjectGrid2D<D> subgrid(int x, int y, int width, int height) {
        // The element class is found by stripping two array levels from the buffer's runtime type,
        // for example String[][] to String[] to String.
        IObjectGrid2D<D> grid = new TypedGrid2D<>((Class<D>) this.grid.getClass().getComponentType().getComponentType(), width, height);
        for (int i = 0; i < width; i++)
            for (int j = 0; j < height; j++)
                grid.put(i, j, at(i + x, j + y));
        return grid;
    }

}
