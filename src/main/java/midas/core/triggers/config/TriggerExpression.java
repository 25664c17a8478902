/*
 * Bean-style holder pairing a selector (ONE or ALL) with a list of CoordExpression conditions. It
 * can be built empty, with ONE and an empty list as defaults, or through the annotated
 * two-argument constructor, which property-based deserializers can map by name. copy() duplicates
 * the list container but not its elements.
 */
package midas.core.triggers.config;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.List;

import midas.core.util.CoordExpression;

public class TriggerExpression {
    
    public enum SelectorType {
        ONE, ALL
    }
    
    private static final String SELECT_ALL = "all";
    private static final String SELECT_ONE = "one";
    private static final String GROUP_ALL = "*";
    
    /**
     * Defaults apply only to the no-argument constructor; the other constructor overwrites both,
     * possibly with null.
     */
    public SelectorType selector = SelectorType.ONE;
    public List<CoordExpression> conditions = new ArrayList<>();


    @Override
    public String toString() {
        // Renders only the selector and empty braces, e.g. "ONE{}".
        StringBuilder sb = new StringBuilder();
        sb.append(this.selector).append("{");
        sb.append("}");
        return sb.toString();
    }
    
    /**
     * Shallow copy: the new list holds the same CoordExpression instances, so mutating an element
     * shows up in both.
     */
    public TriggerExpression copy() {
        return new TriggerExpression(selector, new ArrayList<CoordExpression>(conditions));
    }

    @ConstructorProperties({ "selector", "conditions" })
    public TriggerExpression(SelectorType selector, List<CoordExpression> conditions) {
        super();
        this.selector = selector;
        // Stores the caller's list itself, so later changes to it are seen here.
        this.conditions = conditions;
    }

    public TriggerExpression() {
        super();
    }

    public SelectorType getSelector() {
        return selector;
    }

    public List<CoordExpression> getConditions() {
        return conditions;
    }

}
