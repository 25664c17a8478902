/*
 * Static helpers over numeric grids: interpolation, resampling onto new sizes, min/max scans,
 * vector magnitude, per-cell normalization and embedding. Upsampling maps each target index to a
 * fractional source coordinate. It then samples there with either bilinearInterpolate or a
 * commons-math bicubic spline and stores the result. Each transform writes into a grid obtained
 * from Grid2DBuffer.get and returns that grid, reading its input only through at() or
 * asDoubleArray().
 */
package midas.core.util;

import midas.core.catalog.grid.Grid2DBuffer;
import midas.core.catalog.grid.INumericGrid2D;

import org.apache.commons.math3.analysis.interpolation.PiecewiseBicubicSplineInterpolatingFunction;
import org.apache.commons.math3.analysis.interpolation.PiecewiseBicubicSplineInterpolator;

public class GridCalc {


    /**
     * Interpolates at fractional index (i, j) from the floor and ceil neighbours on each axis,
     * returning NaN when either corner lies outside the grid. For an integral coordinate the floor
     * equals the ceil, so that axis's weight becomes 0/0, which is NaN. The branches below avoid
     * using that weight. Example: i=1.25, j=2 gives i1=1, i2=2, id=0.25 and returns
     * 0.75*at(1,2)+0.25*at(2,2).
     */
    public static double bilinearInterpolate(float i, float j, INumericGrid2D values) {

        int i1 = FastMath.floor(i);
        int i2 = FastMath.ceil(i);

        int j1 = FastMath.floor(j);
        int j2 = FastMath.ceil(j);

        if (!values.inGrid(i1, j1) || !values.inGrid(i2, j2)) return Double.NaN;

        double id = (i - i1) / (i2 - i1);
        double jd = (j - j1) / (j2 - j1);
        // Integral i: only j is interpolated, and at(i2,j2) here is the same column as at(i1,j2).
        if (i1 == i2) {
            if (j1 == j2)
                return values.at(i1,j1);
            else
                return (1 - jd) * values.at(i1,j1) + jd * values.at(i2,j2);
        } else {
            // c0 blends along i on row j1, and c1 does the same on row j2; jd then blends the two.
            double c0 = values.at(i1,j1) * (1-id) + values.at(i2,j1) * id;
            if (j1 == j2)
                return c0;
            else {
                double c1 = values.at(i1,j2) * (1-id) + values.at(i2,j2) * id;
                double ret = (1-jd) * c0 + jd * c1;
                assert !Double.isNaN(ret);
                return ret;
            }
        }

    }

    /**
     * Fills an inew by jnew grid by mapping target index i to source coordinate i*(ni-1)/(inew-1),
     * and likewise for j. Example: ni=3 and inew=5 give source coordinates 0, 0.5, 1, 1.5 and 2.
     */
    public static INumericGrid2D linearUpsample(int inew, int jnew, INumericGrid2D grid) {
        INumericGrid2D created = Grid2DBuffer.get(inew, jnew);
        //todo assert that newni and newnj are > istored
        // The last new point lands on the source's last point
        for (int i=0; i<inew; i++)
            for (int j=0; j<jnew; j++) {
                // Results are narrowed to float before storing, so they carry only float
                // precision.
                float val = (float) bilinearInterpolate((float) i * (grid.ni()-1) / (inew-1),
                        (float) j * (grid.nj()-1) / (jnew-1), grid);
                created.put(i, j, val);
            }
        return created;
    }


    /**
     * Uses the same index mapping as linearUpsample, but takes values from a piecewise bicubic
     * spline fitted over integer knots 0..ni-1 and 0..nj-1.
     */
    public static INumericGrid2D bicubicUpsample(int inew, int jnew, INumericGrid2D grid) {
        INumericGrid2D created = Grid2DBuffer.get(inew, jnew);
        //todo assert that newni and newnj are > istored

        PiecewiseBicubicSplineInterpolator interpolator = new PiecewiseBicubicSplineInterpolator();
        // The spline treats the first array index as x and the second as y, which matches the knot
        // arrays built below.
        double [][] values = grid.asDoubleArray();

        double [] x = new double[grid.ni()];
        for (int i=0; i<grid.ni(); i++) {
            x[i] = i;
        }
        double [] y = new double[grid.nj()];
        for (int i=0; i<grid.nj(); i++) {
            y[i] = i;
        }
        PiecewiseBicubicSplineInterpolatingFunction f =
                interpolator.interpolate(x, y, values);

        for (int i=0; i<inew; i++)
            for (int j=0; j<jnew; j++) {
                float val = (float) f.value((double) i * (grid.ni()-1) / (inew-1),
                        (double) j * (grid.nj()-1) / (jnew-1));
                created.put(i, j, val);
            }
        return created;
    }

    /**
     * Scans every cell and returns the minimum in i and the maximum in j. An empty grid returns
     * (+infinity, -infinity). NaN cells fail both comparisons and are ignored.
     */
    public static DoublePair calcExtremums(INumericGrid2D grid) {

        DoublePair extrem = new DoublePair(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY);
        for (int i=0; i<grid.ni(); i++)
            for (int j=0; j<grid.nj(); j++) {
                double val = grid.at(i, j);
                if (val < extrem.i)
                    extrem.i = val;
                if (val > extrem.j)
                    extrem.j = val;
            }
        return extrem;
    }

    /**
     * Same scan over a raw 3D array; the sizes come from the first row and column, so the array
     * must be non-empty and rectangular.
     */
    public static DoublePair calcExtremums(double[][][] grid) {

        DoublePair extrem = new DoublePair(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY);
        int nk = grid[0][0].length;
        int nj = grid[0].length;
        int ni = grid.length;
        for (int i=0; i<ni; i++)
            for (int j=0; j<nj; j++)
                for (int k=0; k<nk; k++) {
                    double val = grid[i][j][k];
                    if (val < extrem.i)
                        extrem.i = val;
                    if (val > extrem.j)
                        extrem.j = val;
                }
        return extrem;
    }

    /**
     * Per-cell Euclidean magnitude, for example u=3 and v=4 give 5. uGrid sets the output size, so
     * vGrid must be at least that large.
     */
    public static INumericGrid2D calcNorm(INumericGrid2D uGrid, INumericGrid2D vGrid) {
        int ni = uGrid.ni();
        int nj = uGrid.nj();

        INumericGrid2D ret = Grid2DBuffer.get(ni, nj);
        for (int i=0; i<ni; i++)
            for (int j=0; j<nj; j++) {
                double u = uGrid.at(i, j);
                double v = vGrid.at(i, j);
                ret.put(i, j, Math.sqrt(u*u + v*v));
            }
        return ret;
    }


    /**
     * Passes each cell through the normalizer into a grid of the same size.
     */
    public static INumericGrid2D apply(INumericGrid2D grid, ScalarNormalizer normalizer) {

        INumericGrid2D newGrid = Grid2DBuffer.get(grid.ni(), grid.nj());
        for (int i=0; i<grid.ni(); i++)
            for (int j=0; j<grid.nj(); j++) {
                newGrid.put(i, j, normalizer.normalize(grid.at(i, j)));
            }
        return newGrid;
    }

    /**
     * Copies grid into an inew by jnew grid with its origin shifted to (io, jo), so the shifted
     * grid must fit inside the new size. Cells it does not cover keep whatever Grid2DBuffer.get
     * supplied.
     */
    public static INumericGrid2D embed(int inew, int jnew, int io, int jo, INumericGrid2D grid) {
        INumericGrid2D created = Grid2DBuffer.get(inew, jnew);
        //copy buffer
        for (int i=0; i<grid.ni(); i++)
            for (int j=0; j<grid.nj(); j++) {
                created.put(i+io, j+jo, grid.at(i, j));
            }
        return created;
    }

    /**
     * Embedding at offset zero into a grid of the same size gives a cell-by-cell copy.
     */
    public static INumericGrid2D copy(INumericGrid2D grid) {
        return embed(grid.ni(), grid.nj(), 0, 0, grid);
    }

    public static boolean indexInBounds(int i, int j, int nx, int ny) {
        return i>=0 && i<nx && j>=0 && j< ny;
    }

}
