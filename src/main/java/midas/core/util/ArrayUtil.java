/*
 * Static helpers for filling a 2D array and finding the minimum or maximum of doubles.
 */
package midas.core.util;

public class ArrayUtil {

    public static <A> A[][] fill(A[][] arr, A val) {
        int ni = arr.length;
        // Assumes every row has the length of arr[0]; an empty outer array throws here.
        int nj = arr[0].length;
        for (int iy = 0; iy < nj; iy++) {
            for (int ix = 0; ix < ni; ix++) {
                arr[ix][iy] = val;
            }
        }

        return arr;
    }

    public static double min(double... arr) {
        // Empty input returns positive infinity. NaN never replaces the running value, since
        // comparisons with it are false: min(3, NaN, 1) gives 1.
        double min = Double.POSITIVE_INFINITY;
        for (double val : arr) {
            if (min > val) {
                min = val;
            }
        }
        return min;
    }

    public static double max(double... arr) {
        // Mirror of min: empty input yields negative infinity and NaN values are skipped.
        double max = Double.NEGATIVE_INFINITY;
        for (double val : arr) {
            if (max < val) {
                max = val;
            }
        }
        return max;
    }
}
