package midas.core.util;

import java.io.Serializable;

/**
 * An interpolating histogram.
 */
public class InterpolatingHistogram implements Serializable {
    private static final long serialVersionUID = 2710995531814057378L;

	/**
     * Histogram bins
     */
    double bins[];

    /**
     * Minimum value of histogram
     */
    double min;

    /**
     * Maximum value of histogram
     */
    double max;

    /**
     * Fineness of bins
     */
    double finesse;

    /**
     * cumulative sum of all bins
     */
    double sum;

    /**
     * Initializing a histogram from a min and max value
     * @param min
     * @param max
     */
    public InterpolatingHistogram(double min, double max, int size) {

        // The size points include both ends, e.g. min 0, max 10, size 11 gives finesse 1.
        this.finesse = (max - min) / (size-1);
        this.min = min;
        this.max = max;
        this.sum = 0;
        this.bins = new double[size];
        for (int bidx=0; bidx<bins.length; bidx++) {
            bins[bidx] = 0;
        }
    }

    /**
     * Initializing a histogram from bin values; min and max are taken
     * from the smallest and largest bin value
     * @param vals
     */
    public InterpolatingHistogram(double [] vals) {
        // The given array is kept, not copied, so later changes to it show in the histogram.
        this.bins = vals;
        this.min = Double.POSITIVE_INFINITY;
        this.max = Double.NEGATIVE_INFINITY;
        this.sum = 0;
        for (int bidx=0; bidx<bins.length; bidx++) {
            double val = bins[bidx];
            if (min > val)
                min = val;
            if (max < val)
                max = val;
            sum += val;
        }
        finesse = (max - min) / (bins.length-1);
    }

    public double idx(double val) {
        if (val < min || val > max)
            throw new IllegalArgumentException("Value " + val + " out of bounds");

        // Fractional bin position, e.g. 2.5 with min 0 and finesse 1. It is clamped so max never
        // exceeds the last index.
        return Math.min((val - min) / finesse, bins.length - 1);
    }

    /**
     *
     * @param val
     * @throws IllegalArgumentException if value is not within histogram range
     */
    public void put(double val) {
        double idx = idx(val);
        int idx1 = (int) Math.floor(idx);
        int idx2 = (int) Math.ceil(idx);

        if (idx1 == idx2) {
            bins[(int) idx]++;
        } else {

            // The unit weight is split linearly between the two neighbours, e.g. position 2.25
            // adds 0.75 to bin 2 and 0.25 to bin 3, so sum grows by exactly 1.
            bins[idx1] += 1 - (idx - idx1);
            bins[idx2] += 1 - (idx2 - idx);
        }
        sum++;
    }

    /*
     * @param val
     * @throws IllegalArgumentException if value is not within histogram range
     */
    public double get(double val) {

        double idx1 = (int) idx(val);
        // At the last bin there is no right neighbour, so -1 marks it and the bin value is
        // returned unblended.
        double idx2 = idx1 < bins.length-1 ? idx1 + 1 : -1;

        if (idx2 < 0 || idx1 == idx2)
            return bins[(int) idx1];
        else {

            double idx = idx(val);

            return (1 - (idx - idx1)) * bins[(int) idx1] +
                    (1 - (idx2 - idx)) * bins[(int) idx2];
        }
    }

    public double binValue(int bin) {
        // Inverse of idx, e.g. bin 3 maps to min + 3 * finesse.
        return finesse * bin + min;
    }

    public double getNormalized(double value) {
        // With nothing added yet, sum is 0 and the result is NaN.
        return get(value) / sum;
    }

    public int size() {
        return bins.length;
    }
}
