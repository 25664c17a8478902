/*
 * Counts double values into equal-width bins spanning min to max and keeps the running total in
 * sum so that bin counts can be normalized. idx maps a value to a fractional bin position, which
 * put and get truncate to an int index.
 */
package midas.core.util;

import java.io.Serializable;

public class DoubleHistogram implements Serializable {

    private static final long serialVersionUID = 2710995531814057378L;
    double[] bins;
    double min;
    double max;
    double finesse;
    double sum;
    /**
     * When true, out-of-range values fall into the first or last bin; when false, idx throws.
     */
    boolean crop = true;

    /**
     * finesse is the bin width; for example, min 0, max 10 and size 5 give a width of 2.
     */
    public DoubleHistogram(double min, double max, int size, boolean crop) {
        this.finesse = (max - min) / size;
        this.min = min;
        this.max = max;
        sum = 0;
        this.crop = crop;
        bins = new double[size];
        for (int bidx = 0; bidx < bins.length; ++bidx) {
            bins[bidx] = 0;
        }
    }

    /**
     * Wraps existing counts, keeping the array itself, and sets sum to their total; crop keeps its
     * default of true.
     */
    public DoubleHistogram(double min, double max, double[] values) {
        this.bins = values;
        this.min = min;
        this.max = max;
        this.sum = 0;
        for (int bidx = 0; bidx < bins.length; ++bidx) {
            sum += bins[bidx];
        }
        finesse = (max - min) / bins.length;

    }

    /**
     * With width 2 from 0, value 3 gives 1.5, which is used as bin 1. Value 10 equals max and is
     * forced into the last bin, 4, instead of the out-of-range 5.
     */
    public double idx(double val) {
        double idx = (val - min) / finesse;
        // max closes the last bin
        if (val == max) idx = bins.length - 1;
        if (idx < 0 || idx >= bins.length) {
            if (crop) {
                if (idx < 0) {
                    idx = 0;
                } else {
                    idx = bins.length - 1;
                }
            } else {
                throw new IllegalArgumentException("Value is not in histogram");
            }
        }
        return idx;
    }

    public void put(double val) {
        double idx = idx(val);
        bins[(int) idx]++;
        sum++;
    }

    public double get(double val) {
        double idx = idx(val);
        return bins[(int) idx];
    }

    /**
     * Lower edge of the given bin.
     */
    public double binValue(int bin) {
        return bin * finesse + min;
    }

    /**
     * Share of all counted values that lie in the bin holding value; this is NaN when nothing has
     * been counted, since 0/0.
     */
    public double getNormalized(double value) {
        return get(value) / sum;
    }

    public int size() {
        return bins.length;
    }

    /**
     * Inclusive at both ends, matching the range that idx accepts without cropping.
     */
    public boolean hasValue(double val) {
        return val >= min && val <= max;
    }

    public double min() {
        return min;
    }

    public double max() {
        return max;
    }

}
