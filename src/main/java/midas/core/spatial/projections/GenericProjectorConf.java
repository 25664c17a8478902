/*
 * Projector configuration that keeps a name, a latitude/longitude point grid and tags, and builds
 * an ArrayProjecter from them on request. Equality and hashing compare contents, with the grid
 * checked element by element.
 */
package midas.core.spatial.projections;

import com.badlogic.gdx.math.Vector2;

import java.util.Arrays;
import java.util.Set;

public class GenericProjectorConf implements ProjectorConf {

    private String name;
    private Vector2[][] latlons;
    private Set<String> tags;

    public GenericProjectorConf(String name, Vector2[][] latlons, Set<String> tags) {
        this.name = name;
        // The grid is stored by reference, so later edits the caller makes to it show up here.
        this.latlons = latlons;
        this.tags = tags;
    }

    @Override public IGridProjecter createProjecter() {
        return new ArrayProjecter(name, tags, latlons);
    }

    // @formatter:off
    @Override public boolean equals(Object o) {
        if (o ==this) return true;
        if (!(o instanceof GenericProjectorConf)) return false;
        final GenericProjectorConf other = (GenericProjectorConf) o;
        // canEqual lets a subclass that overrides it refuse plain instances, which keeps equals
        // symmetric.
        if (!other.canEqual(this)) return false;
        if (this.name == null ? other.name != null : !this.name.equals(other.name)) return false;
        // Deep comparison
        if (!Arrays.deepEquals(this.latlons, other.latlons)) return false;
        if (this.tags == null ? other.tags != null : !this.tags.equals(other.tags)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof GenericProjectorConf;
    }

    @Override public int hashCode() {
        // Null fields add 43, and each field folds in as result*59+hash over the same fields
        // equals compares, so equal objects hash alike.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.name == null ? 43 : this.name.hashCode());
        // Deep hashCode
        result = result * PRIME + Arrays.deepHashCode(this.latlons);
        result = result * PRIME + (this.tags == null ? 43 : this.tags.hashCode());
        return result;
    }
// @formatter:on

}
