/*
 * Projects grid indices to latitude/longitude from an explicit mesh, where mesh[i][j] holds
 * latitude in x and longitude in y. The constructor derives the bounding AOI from the mesh and
 * builds an id from the name, the mesh size and the AOI's name. Two read-only proxy grids expose
 * the latitude and longitude components, so toLatLon can bilinearly interpolate fractional
 * indices. The with and at methods hand out the mesh's own vectors.
 */
package midas.core.spatial.projections;

import com.badlogic.gdx.math.Vector2;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Set;

import midas.core.catalog.grid.IGrid2D;
import midas.core.catalog.grid.INumericGrid2D;
import midas.core.spatial.AOI;
import midas.core.tagging.MDTaggedType;
import midas.core.util.GridCalc;

public class ArrayProjecter extends MDTaggedType implements IGridProjecter, Serializable {

    private String key;
    private String name;
    private AOI aoi;
    private Vector2[][] mesh;

    public ArrayProjecter(String name, Set<String> tags, Vector2[][] latlons) {
        super(tags);
        this.name = name;
        this.mesh = latlons;
        this.aoi = extractAOI(latlons);
        // Example: name "gfs" with a 3x4 mesh gives an id starting "gfs_3x4_", followed by the
        // AOI's name.
        this.key = String.format("%s_%dx%d_%s", name, nx(), ny(), aoi.getName());
    }

    public ArrayProjecter(String name, Vector2[][] latlons) {
        this(name,null,latlons);
    }

    @Override
    public String id() {
        return key;
    }

    @Override
    public AOI getAoi() {
        return aoi;
    }

    /**
     * Inner rather than static, so each proxy reads the enclosing mesh at call time; only reads
     * are supported, and put, subgrid and asDoubleArray throw.
     */
    private abstract class ProxyGrid implements INumericGrid2D, Serializable {

        private static final long serialVersionUID = -5079912029982358471L;

        @Override
        public int ni() {
            return ArrayProjecter.this.nx();
        }

        @Override
        public int nj() {
            return ArrayProjecter.this.ny();
        }


        @Override
        public boolean inGrid(int i, int j) {
            return GridCalc.indexInBounds(i, j, ArrayProjecter.this.nx(), ArrayProjecter.this.ny());
        }

        @Override
        public IGrid2D subgrid(int i, int j, int r, int c) {
           throw new UnsupportedOperationException();
        }

        @Override
        public void put(int i, int j, double value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public double[][] asDoubleArray() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Initialised before the constructor body assigns mesh, which works because at() only reads
     * mesh when it is called.
     */
    private INumericGrid2D latGrid = new ProxyGrid() {

        private static final long serialVersionUID = -7497513559069542819L;

        @Override
        public double at(int i, int j) {
            return mesh[i][j].x;
        }
    };

    private INumericGrid2D lonGrid = new ProxyGrid() {

        private static final long serialVersionUID = 8876130415008810667L;

        @Override
        public double at(int i, int j) {
            return mesh[i][j].y;
        }
    };

    private static final long serialVersionUID = 3323610188736870561L;

    public INumericGrid2D latGrid() {
        return latGrid;
    }

    public INumericGrid2D lonGrid() {
        return lonGrid;
    }

    @Override
    public int nx() {
        return mesh.length;
    }

    @Override
    public int ny() {
        // Takes the length of the first row, so the mesh needs at least one row, and the other
        // rows are taken to have the same length.
        return mesh[0].length;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) return true;
        if (object == null) return false;
        if (!(object instanceof ArrayProjecter)) return false;
        ArrayProjecter that = (ArrayProjecter) object;
        // Equality rests only on the mesh contents; name and tags are not compared.
        return Arrays.deepEquals(mesh, that.mesh);
    }

    /**
     * Scans every point for the minimum and maximum latitude and longitude, then returns the box
     * as a centre plus a half-extent. Example: latitudes 10 to 20 give latSpan 5 and latCenter 15.
     * An empty mesh throws on latlons[0].
     */
    public static AOI extractAOI(Vector2[][] latlons) {
        int ni = latlons.length;
        int nj = latlons[0].length;
        float minLat = Float.POSITIVE_INFINITY;
        float maxLat = Float.NEGATIVE_INFINITY;
        float minLon = Float.POSITIVE_INFINITY;
        float maxLon = Float.NEGATIVE_INFINITY;
        for (int ix = 0; ix < ni; ix++) {
            for (int iy = 0; iy < nj; iy++) {
                Vector2 latlon = latlons[ix][iy];
                float clat = latlon.x;
                float clon = latlon.y;
                if (clat < minLat)
                    minLat = clat;
                if (clat > maxLat)
                    maxLat = clat;
                if (clon < minLon)
                    minLon = clon;
                if (clon > maxLon)
                    maxLon = clon;
            }
        }
        float latSpan = (maxLat - minLat) / 2;
        float latCenter = minLat + latSpan;
        float lonSpan = (maxLon - minLon) / 2;
        float lonCenter = minLon + lonSpan;
        return new AOI(latCenter, lonCenter, latSpan, lonSpan);
    }


    @Override
    public String toString() {
        // Rounds the AOI bounds to whole numbers, giving a form like "gfs
        // lat:10:20,lon:-5:5,res:3x4".
        return new StringBuilder().append(name).append(" ")
                .append("lat:").append(Math.round(aoi.getMinLat()))
                .append(":").append(Math.round((aoi.getMaxLat())))
                .append(",lon:").append(Math.round(aoi.getMinLon()))
                .append(":").append(Math.round(aoi.getMaxLon()))
                .append(",res:").append(nx())
                .append("x").append(ny()).toString();
    }

    @Override
    public Vector2 toLatLon(float i, float j, Vector2 output) {
        // Interpolates latitude and longitude separately from the proxy grids, then writes the
        // result into output and returns it, so no new vector is allocated.
        float lat = (float) GridCalc.bilinearInterpolate(i, j, latGrid);
        float lon = (float) GridCalc.bilinearInterpolate(i, j, lonGrid);
        return output.set(lat, lon);
    }

    @Override
    public ArrayProjecter copy() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void with(PositionFunction func) {
        // Visits rows first, then columns, and passes the stored vector itself, so func can change
        // the mesh in place.
        for (int i = 0; i < nx(); i++) {
            for (int j = 0; j < ny(); j++) {
                func.at(i, j, mesh[i][j]);
            }
        }
    }

    @Override
    public Vector2 at(int i, int j) {
        // Returns the stored vector, not a copy.
        return mesh[i][j];
    }

}
