/*
 * Indexes storage substrates by pivot, keeping a set of substrates for each pivot, with pivots
 * ordered by time. put creates a pivot's set on first use, and remove deletes the pivot once its
 * set is empty. As long as sets change only through these two methods, every pivot in keySet has
 * at least one substrate.
 */
package midas.core.store;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import midas.core.catalog.MDPivot;

public class StoreShelf {

	/**
	 * Orders by timestamp, then by provider id, and pivots equal on both count as one key. For
	 * example, pivots at time 100 from providers "a" and "b" are two keys, with "a" first.
	 */
	private SortedMap<MDPivot, Set<MDStorageSubstrate>> pivots = new TreeMap<MDPivot, Set<MDStorageSubstrate>>(
			(o1, o2) -> {
				int diff = Long.compare(o1.timestamp(), o2.timestamp());
				if(diff != 0)
					return diff;
				return o1.provider().id().compareTo(o2.provider().id());
			});

	public void put(MDPivot pivot, MDStorageSubstrate reader) {
		Set<MDStorageSubstrate> pivotReaders = pivots.get(pivot);
		
		if(pivotReaders == null) {
			pivotReaders = new HashSet<MDStorageSubstrate>();
			pivots.put(pivot, pivotReaders);
		}
		
		pivotReaders.add(reader);
	}

	public boolean remove(MDPivot pivot, MDStorageSubstrate reader) {
		Set<MDStorageSubstrate> pivotReaders = pivots.get(pivot);
		
		boolean updated = false;
		if (pivotReaders != null)
			updated = pivotReaders.remove(reader);

		// Drops the emptied set so that keySet lists only pivots still in use.
		if (updated && pivotReaders.isEmpty())
			pivots.remove(pivot);

		return updated;
	}

	/**
	 * Returns the pivot's whole set, or null if the pivot was absent.
	 */
	public Set<MDStorageSubstrate> removeAll(MDPivot pivot) {
		return pivots.remove(pivot);
	}
	
	/**
	 * Live view in comparator order, so removing a pivot from it also removes that pivot's entry.
	 */
	public Set<MDPivot> keySet() {
		return pivots.keySet();
	}
	
	public Set<MDStorageSubstrate> get(MDPivot pivot) {
		return pivots.get(pivot);
	}
}
