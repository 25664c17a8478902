/*
 * Wraps a dense three-dimensional double array as an IGrid3D and keeps its dimensions beside it;
 * cells are read and written directly, with no bounds checks.
 */
package midas.core.util;

import midas.core.catalog.grid.IGrid3D;

public class Grid3DBuffer implements IGrid3D {

    int ni;
    int nj;
    int nk;

    double buffer[][][];


    public Grid3DBuffer(int ni, int nj, int nk) {
        this.buffer = new double[ni][nj][nk];
        this.ni = ni;
        this.nj = nj;
        this.nk = nk;
    }

    /**
     * Adopts the given array by reference and takes its dimensions from the first row and column,
     * so the array must be non-empty and rectangular.
     */
    public Grid3DBuffer(double [][][] grid) {
        this.ni = grid.length;
        this.nj = grid[0].length;
        this.nk = grid[0][0].length;
        this.buffer = grid;
    }

    @Override
    public int ni() {
        return this.ni;
    }

    @Override
    public int nj() {
        return this.nj;
    }

    @Override
    public int nk() {
        return this.nk;
    }

    @Override
    public boolean inGrid(int i, int j, int k) {
        return i>=0 && j>=0 && k>=0 && i<ni && j<nj && k<nk;
    }

    @Override
    public double at(int i, int j, int k) {
        return this.buffer[i][j][k];
    }

    @Override
    public void put(int i, int j, int k, double val) {
        this.buffer[i][j][k] = val;
    }

    /**
     * Returns the backing array itself, so writes through it change this grid.
     */
    @Override
    public double [][][] asDoubleArray() {
        return this.buffer;
    }

}
