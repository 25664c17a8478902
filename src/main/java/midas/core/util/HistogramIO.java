/*
 * Persists DoubleHistogram objects either as Java serialized object files or, for reading only, as
 * text records of tab-separated numbers. read returns null for a missing file and rethrows IO or
 * class errors unchecked through SneakyThrows. write logs and wraps any IOException in
 * UncheckedIOException. readCSV instead throws IllegalArgumentException for a missing or
 * unreadable file and builds a map from name to histogram.
 */
package midas.core.util;

import com.google.common.io.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistogramIO {

    private static final Logger log = LoggerFactory.getLogger(HistogramIO.class);

    /**
     * Reads a {@linkplain DoubleHistogram} from a serialized java object
     * file (.obj)
     *
     * @param filename The file to read
     * @return the deserialized {@linkplain DoubleHistogram}, or null if the
     * file does not exist
     * @throws ClassNotFoundException if the class of the serialized object
     * cannot be found
     * @throws IOException
     */
    @SneakyThrows
    public static DoubleHistogram read(String filename) {
        File file = new File(filename);
        if (!file.exists()) return null;

        log.debug("Reading histogram from " + file);
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
            return (DoubleHistogram) ois.readObject();
        }
    }

    public static void write(DoubleHistogram histogram, String filename) {
        File file = new File(filename);

        log.trace("Writing histogram to " + file);
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
            oos.writeObject(histogram);
        } catch (IOException e) {
            log.error("Failed to write histogram to " + file);
            throw new UncheckedIOException(e);
        }
    }

    public static Map<String, DoubleHistogram> readCSV(String filename) {

        File file = new File(filename);
        if (!file.exists())
            throw new IllegalArgumentException("No file named " + filename);
        List<String> lines;
        try {
            lines = Files.readLines(new File(filename), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to read " + filename);
        }

        int idx = 0;
        Map<String, DoubleHistogram> histograms = new HashMap<>();
        String name = null;
        double[] phist = null;
        double[] bins = null;

        for (String line : lines) {
            // Each record spans four lines: a name, the tab-separated bin values, an ignored line,
            // and the tab-separated bin positions. A histogram is stored only on the fourth line,
            // so a trailing partial record is dropped.
            switch (idx++ % 4) {
                case 0:
                    name = line;
                    break;
                case 1:
                    double[] rawphist = TextUtil.parseDoubleSequence(line, "\\t");
                    phist = Arrays.copyOf(rawphist, rawphist.length);
                    break;
                case 3:
                    bins = TextUtil.parseDoubleSequence(line, "\\t");
                    // The lower bound is set one bin width below the first position, e.g.
                    // positions 0.5, 1.5, 2.5 give width 1.0 and min -0.5, so the line needs at
                    // least three positions.
                    double min = bins[0] - (bins[2] - bins[1]);
                    // The upper bound is the last position itself, and a repeated name replaces
                    // the earlier histogram in the map.
                    histograms.put(name, new DoubleHistogram(min, bins[bins.length - 1], phist));
                    break;
            }
        }
        return histograms;
    }
}
