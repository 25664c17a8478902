/*
 * Attaches a unit to an existing numeric grid without copying it: every read, write and size query
 * is forwarded to the wrapped grid, so values put here land in that grid. The unit given at
 * construction is what unit() reports.
 */
package midas.core.catalog.grid;

import javax.measure.unit.Unit;

public class MeasuredProxyGrid2D implements IMeasuredGrid2D {

    private INumericGrid2D grid;
    private Unit<?> unit;

    public MeasuredProxyGrid2D(INumericGrid2D grid, Unit<?> unit) {
        this.grid = grid;
        this.unit = unit;
    }

    @Override
    public double at(int i, int j) {
        return grid.at(i, j);
    }

    @Override
    public void put(int i, int j, double value) {
        grid.put(i, j, value);
    }

    @Override
    public double[][] asDoubleArray() {
        return grid.asDoubleArray();
    }

    @Override
    public int ni() {
        return grid.ni();
    }

    @Override
    public int nj() {
        return grid.nj();
    }

    @Override
    public boolean inGrid(int i, int j) {
        return grid.inGrid(i, j);
    }

    @Override
    public IGrid2D subgrid(int x, int y, int width, int height) {
        // The wrapped grid's subgrid is cast back to a numeric grid and rewrapped, so the piece
        // keeps this unit.
        return new MeasuredProxyGrid2D((INumericGrid2D) grid.subgrid(x, y, width, height), unit());
    }

    @Override
    public IMeasuredGrid2D toUnits(Unit<?> unit) {
        return new ConverterProxyGrid(this, unit);
    }

    @Override
    public Unit<?> unit() {
        return unit;
    }

}
