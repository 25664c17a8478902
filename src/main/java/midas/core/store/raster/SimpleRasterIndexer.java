package midas.core.store.raster;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import midas.core.catalog.raster.RasterCatalogConfig;
import midas.core.catalog.raster.RasterID;

/**
 * Recursively indexes any raster results in a set of folders. This indexer has no concept of any meaning
 * in the filenames as defined by the store configuration, it just takes all folders, sub-folders and
 * filenames available in a root directory as new raster IDs for the catalog.
 * This class can be used to index raster products that have arrived on a storage and in the file structure
 * without messing around with the default MiDAS storageConfigs
 *
 */
public class SimpleRasterIndexer {

    private RasterCatalogConfig conf;

    public SimpleRasterIndexer(RasterCatalogConfig conf) {
        this.conf = conf;
    }

    /**
     * Recursively runs through all folders and files of the root directory and indexes all file
     * paths.
     *
     * @return a list of raster IDs, each representing a single file in the root dir.
     */
    public List<RasterID> readIndex() {

        List<RasterID> rasters = new LinkedList<>();
        Queue<File> folders = new LinkedList<>();
        folders.add(new File(conf.rootDir));
        while (!folders.isEmpty()) {
            File folder = folders.poll();

            File[] subfiles = folder.listFiles();
            // missing or unreadable directories are skipped
            if (subfiles == null) {
                continue;
            }
            for (File subfile : subfiles) {
                if (subfile.isDirectory()) {
                    folders.add(subfile);
                } else {
                    RasterID rasterId = RasterID.parseId(subfile.getAbsolutePath());
                    rasters.add(rasterId);
                }
            }
        }



        return rasters;
    }
}
