package midas.core.util;

import java.io.File;

public class FileUtil {

    /**
     * Computes the length of the root prefix of a path name.
     * The return value is <tt>0</tt> if the path is relative.
     */
    private static int getRootLength(String s) {
        int first = s.indexOf(File.separatorChar, 0);
        if (first == 0) {
            if (s.length() > 1 && s.charAt(1) == File.separatorChar) {
                // Network path with a double separator prefix
                int nextSlash = s.indexOf(File.separatorChar, 2);
                if (nextSlash < 0) {
                    return 1; // double separator prefix only
                } else {
                    nextSlash = s.indexOf(File.separatorChar, nextSlash + 1);
                    if (nextSlash < 0) {
                        return s.length(); // network root prefix only
                    } else {
                        return nextSlash + 1; // network path
                    }
                }
            } else {
                return 1; // single slash (absolute path on Unix-like platforms)
            }
        } else if (first > 0 && s.charAt(first - 1) == ':') {
            return first + 1; // absolute path on Microsoft Windows
        } else if (first == -1 && s.endsWith(":")) {
            return s.length(); // drive letter only, e.g. "C:"
        } else {
            return 0; // relative path
        }
    }

    public static File resolve(File parent, File relative) {

        if (isRooted(relative)) return relative;
        else {
            String baseName = parent.toString();
            if (baseName.isEmpty() || baseName.endsWith(File.separatorChar + ""))
                return new File(baseName + relative);
            else return new File(baseName + File.separatorChar + relative);
        }
    }

    public static File resolve(File parent, String relative) {
        return resolve(parent, new File(relative));
    }

    public static boolean isRooted(File file) {
        String path = file.getPath();
        return getRootLength(path) > 0;
    }

    public static String getFileExtension(String filename) {
        String suffix = "";
        int dotIndex = filename.lastIndexOf('.');
        if (dotIndex > 0) {
            suffix = filename.substring(dotIndex + 1);
        }
        return suffix;
    }

}
