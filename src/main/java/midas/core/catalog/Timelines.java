/*
 * Top-level spatio-temporal catalog that routes each learned MDID to a Timeline chosen by provider
 * and coordinate group, creating both levels on first use. It also records every provider and
 * timestamp seen, and clear empties all three together. learnStructure, getGroups, getTimeline and
 * clear synchronize on this instance, while getProviders and getTimestamps hand out the live sets
 * without locking.
 */
package midas.core.catalog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import midas.core.catalog.config.CatalogConfig;

/** Spatio-temporal catalog of data */
public class Timelines {

	private CatalogConfig config;

	/** Structure : [provider][coordinates][timestamp][product] */
	private Map<ProviderID, Map<CoordinateGroup, Timeline>> timelines;
	
	private Set<ProviderID> providers;
	
	private Set<Long> timestamps;
	
	public Timelines(CatalogConfig config) {
		this.config = config;
		this.timelines = new HashMap<ProviderID, Map<CoordinateGroup, Timeline>>();
		this.providers = new HashSet<ProviderID>();
		this.timestamps = new HashSet<Long>();
	}
	
	/** Adds recordable item structure to catalog */
	public synchronized void learnStructure(MDID mdid) {
		MDPivot pivot = mdid.pivot;
		Map<CoordinateGroup, Timeline> providerMap = timelines.get(pivot.provider());
		if (providerMap == null) {
			providerMap = new HashMap<CoordinateGroup, Timeline>();
			timelines.put(pivot.provider(), providerMap);
		}
		Timeline groupLine = providerMap.get(mdid.group());
		if (groupLine == null) {
			groupLine = new Timeline(config);
			providerMap.put(mdid.group(), groupLine);
		}
		// Provider and timestamp are recorded before the structure is fitted into the group
		// timeline.
		providers.add(mdid.pivot().provider());
		timestamps.add(mdid.pivot().timestamp());
		groupLine.fitStructure(pivot.timestamp(), mdid.product(), mdid.structure());
	}

	public synchronized Set<CoordinateGroup> getGroups(ProviderID provider) {
		Map<CoordinateGroup, Timeline> providerMap = timelines.get(provider);
		// Returns a copy, so callers can iterate it after the lock is released; an unknown
		// provider yields an empty set rather than null.
		return (providerMap == null) ? new HashSet<CoordinateGroup>() : new HashSet<CoordinateGroup>(providerMap.keySet());
	}

	public synchronized Timeline getTimeline(ProviderID provider, CoordinateGroup group) {
		Map<CoordinateGroup, Timeline> providerMap = timelines.get(provider);
		if (providerMap == null) return null;
		// ANY returns whichever timeline the HashMap iterates first; it does not merge groups. The
		// provider map is never empty here, because learnStructure adds a timeline right after
		// creating it.
		return (group.equals(CoordinateGroup.ANY)) ? providerMap.values().iterator().next() : providerMap.get(group);
	}

	public Set<ProviderID> getProviders() {
		return providers;
	}

	public Set<Long> getTimestamps() {
		return timestamps;
	}

	public synchronized void clear() {
		timelines.clear();
		providers.clear();
		timestamps.clear();
	}

}
