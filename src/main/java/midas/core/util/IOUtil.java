/*
 * Saves and restores a single object with Java serialization to a file. Write and read I/O
 * failures are reported through Health instead of being thrown.
 */
package midas.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import midas.core.profiler.Health;

public class IOUtil {

    public static void writeObject(Object object, File file) {
        try (ObjectOutputStream oos = new ObjectOutputStream(
                new FileOutputStream(file))) {
            oos.writeObject(object);
        } catch (IOException e) {
            Health.ioException("Failed to write object to " + file, e);
        }
    }

    /**
     * The cast is unchecked, so a wrong stored type fails only where the caller uses the result.
     * An I/O failure returns null, while an unknown class is rethrown as an unchecked exception.
     */
    public static <T> T readObject(File file) {
        try (ObjectInputStream ois = new ObjectInputStream(
                new FileInputStream(file))) {
            return (T) ois.readObject();
        } catch (IOException e) {
            Health.ioException("Failed to read object from " + file,e);
            return null;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
