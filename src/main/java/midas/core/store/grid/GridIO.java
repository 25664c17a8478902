package midas.core.store.grid;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import midas.core.catalog.grid.INumericGrid2D;
import midas.core.profiler.Health;
import midas.core.store.file.JOGridSubstrate;

/**
 * I/O utility for JOGridSubstrates and raw grids.
 *
 */
public class GridIO {
    final static String PROP_IGNORE_CACHE = "ignore.cache";

    /**
     * Read product grid.
     *
     * @param filepath the filepath
     * @return the grid substrate, or null if reading failed
     */
    public static JOGridSubstrate readProductGrid(File filepath) {
        // Delegates to readRawGrid, so a product grid file must hold a serialized JOGridSubstrate.
        // An I/O failure is reported to Health and gives null.
        return readRawGrid(filepath);
    }

    /**
     * Reads a {@link java.io.Serializable} grid object from a file.
     *
     * @param filepath the filepath
     * @return the numeric grid, or null if reading failed
     */
    public static INumericGrid2D readSingleGrid(File filepath) {
        // An I/O failure is reported to Health and gives null, and a missing class is rethrown
        // unchecked. A file holding some other type fails the cast with an uncaught
        // ClassCastException.
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(filepath))) {
            return (INumericGrid2D) ois.readObject();
        } catch (IOException e) {
            Health.ioException("Failed to read grid from " + filepath, e);
            return null;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Write raw grid.
     *
     * @param grids the grids
     * @param file  the file
     */
    public static void writeRawGrid(JOGridSubstrate grids, File file) {
        // A FileOutputStream creates or truncates the file. A failed write is only reported to
        // Health, so the caller gets no exception and a partial file may remain.
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
            oos.writeObject(grids);
        } catch (IOException e) {
            Health.ioException("Failed to write grid to " + file, e);
        }
    }

    /**
     * Write raw grid.
     *
     * @param grid the grid
     * @param file the file
     */
    public static void writeRawGrid(INumericGrid2D grid, String file) {
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
            oos.writeObject(grid);
        } catch (IOException e) {
            Health.ioException("Failed to write grid to " + file, e);
        }
    }

    /**
     * Read raw grid.
     *
     * @param file the file
     * @return the grid substrate, or null if reading failed
     */
    public static JOGridSubstrate readRawGrid(File file) {
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
            return (JOGridSubstrate) ois.readObject();
        } catch (IOException e) {
            Health.ioException("Failed to read grid from " + file, e);
            return null;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
