/*
 * Holds two shared string constants, RASTER and GRID2D, used for tagging.
 */
package midas.core.tagging;

public class MDTags {
    public static final String TAG_RASTER = "RASTER";
    public static final String TAG_GRID2D = "GRID2D";
}
