/*
 * Carries the facets added to and removed from server-side capabilities, set by one of three
 * constructors and read back through getters and toString. A null list means no change of that
 * kind; the getters return the stored lists as they are.
 */
package midas.core.network.lifecycle;

import java.util.LinkedList;
import java.util.List;

import midas.core.service.Facet;

/**
 * This message updates server side capabilities.
 */
public class CapsUpdateMessage implements LifecycleMessage {

    List<Facet> addedFacets, removedFacets;

    private static final long serialVersionUID = -5852726311487423978L;

    /**
     * The removed list stays null, so toString omits the removed section.
     */
    public CapsUpdateMessage(List<Facet> addedFacets) {
        this.addedFacets = addedFacets;
        removedFacets = null;
    }

    public CapsUpdateMessage(List<Facet> addedFacets, List<Facet> removedFacets) {
        this.addedFacets = addedFacets;
        this.removedFacets = removedFacets;
    }

    /**
     * Wraps each non-null facet in a one-element list; with (f, null) only addedFacets is set.
     */
    public CapsUpdateMessage(Facet added, Facet removed) {
        if (added != null) {
            addedFacets = new LinkedList<>();
            addedFacets.add(added);
        }
        if (removed != null) {
            removedFacets = new LinkedList<>();
            removedFacets.add(removed);
        }

    }


    public List<Facet> getAddedFacets() {
        return addedFacets;
    }

    public List<Facet> getRemovedFacets() {
        return removedFacets;
    }


    @Override
    public String toString() {
        // Two added facets printing as a and b, with no removed list, give "CapsUpdateMessage
        // added(a b)"; an empty non-null list prints "added()".
        StringBuffer sb = new StringBuffer();
        sb.append(getClass().getSimpleName());
        if (addedFacets != null) {
            sb.append(" added(");
            sb.append(String.join(" ", addedFacets.stream().map(Facet::toString).toArray(String[]::new)));
            sb.append(")");
        }
        if (removedFacets != null) {
            sb.append(" removed(");
            sb.append(String.join(" ", removedFacets.stream().map(Facet::toString).toArray(String[]::new)));
            sb.append(")");

        }
        return sb.toString();
    }

}
