/*
 * Message pairing the set of trigger configs that were added with the set that were removed, built
 * only through the annotated constructor.
 */
package midas.core.triggers.facet;

import java.beans.ConstructorProperties;
import java.util.HashSet;
import java.util.Set;

import midas.core.triggers.config.TriggerConfig;

/**
 * Carries the trigger configurations that were added and removed.
 */
public class TriggerUpdateMessage implements ProductionMessage {

    @ConstructorProperties({ "added", "removed" })
    public TriggerUpdateMessage(Set<TriggerConfig> added, Set<TriggerConfig> removed) {
        this.added = added;
        this.removed = removed;
    }

    /**
     * The initializers run before the constructor body, which then replaces both sets with the
     * arguments, so these empty sets never survive and null arguments stay null.
     */
    private Set<TriggerConfig> added = new HashSet<>();

    public Set<TriggerConfig> getAdded() {
        return this.added;
    }

    private Set<TriggerConfig> removed = new HashSet<>();

    public Set<TriggerConfig> getRemoved() {
        return this.removed;
    }

    private static final long serialVersionUID = -89278302986821381L;

}
