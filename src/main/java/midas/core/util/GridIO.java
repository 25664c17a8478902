/*
 * Saves and loads grids as Java serialized objects, one object per file, so a file written by the
 * JOGridReader writeRawGrid can be read back with readRawGrid or readProductGrid. IO failures are
 * reported through Health rather than thrown: readers then return null and writers return
 * normally. A ClassNotFoundException is rethrown wrapped in a RuntimeException.
 */
package midas.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import midas.core.catalog.grid.IMeasuredGrid2D;
import midas.core.catalog.grid.INumericGrid2D;
import midas.core.profiler.Health;

public class GridIO {
    final static String PROP_IGNORE_CACHE = "ignore.cache";

    public static JOGridReader readProductGrid(File filepath) {
        return readRawGrid(filepath);
    }

    public static IMeasuredGrid2D readSingleGrid(File filepath) {
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(filepath))) {
            // The cast throws ClassCastException if the stored object is not an IMeasuredGrid2D.
            return (IMeasuredGrid2D) ois.readObject();
        } catch (IOException e) {
            Health.ioException("Failed to read grid from " + filepath, e);
            return null;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static void writeRawGrid(JOGridReader grids, File file) {
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
            oos.writeObject(grids);
        } catch (IOException e) {
            Health.ioException("Filed to write grid to " + file, e);
        }
    }

    /**
     * Takes a path string, unlike the File overload; an existing file at that path is overwritten.
     */
    public static void writeRawGrid(INumericGrid2D grid, String file) {

        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
            oos.writeObject(grid);
        } catch (IOException e) {
            Health.ioException("Failed to write grid to " + file, e);
        }
    }

    public static JOGridReader readRawGrid(File file) {
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
            return (JOGridReader) ois.readObject();
        } catch (IOException e) {
            Health.ioException("Failed to read grid from " + file, e);
            return null;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
