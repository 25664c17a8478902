/*
 * Value object naming a coordinate group, a set of values, and whether those values are indices.
 * Built empty or through the annotated constructor used by property-based deserializers; copy()
 * yields an independent duplicate.
 */
package midas.core.util;

import java.beans.ConstructorProperties;
import java.util.HashSet;
import java.util.Set;

/**
 * A coordinate expression specifies the values that should be used for a
 * certain coordinate group.
 */
public class CoordExpression {

    private boolean isIndex = false;
    /**
     * Null by default; copy() keeps null as null rather than creating an empty set.
     */
    private Set<Double> values = null;
    private String group;

    public CoordExpression copy() {
        // Copies the value set into a new HashSet, so edits to one copy's set do not affect the
        // other; the group string is shared, which is harmless because strings are immutable.
        return new CoordExpression(isIndex, values == null ? null : new HashSet<Double>(values), group);
    }

    @ConstructorProperties({ "isIndex", "values", "group" })
    public CoordExpression(boolean isIndex, Set<Double> values, String group) {
        super();
        this.isIndex = isIndex;
        this.values = values;
        this.group = group;
    }

    public CoordExpression() {
        super();
    }

    public boolean isIndex() {
        return isIndex;
    }

    public Set<Double> getValues() {
        return values;
    }

    public String getGroup() {
        return group;
    }


}
