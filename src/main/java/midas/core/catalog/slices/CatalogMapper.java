/*
 * Narrows a set of IDs by filtering it with each key through the mapper at the same position, and
 * each result feeds the next filter.
 */
package midas.core.catalog.slices;

import java.util.Set;

import midas.core.catalog.MDID;
import midas.core.util.KeyMapper;

public class CatalogMapper {
	private KeyMapper<MDID>[] mappers;
	private Set<MDID> index;

	public CatalogMapper(KeyMapper<MDID>[] mappers) {
		this.mappers = mappers;
	}

	public void setIndex(Set<MDID> index) {
		this.index = index;
	}

	public Set<MDID> filter(Set<MDID> index, Object... keys) {
		// More keys than mappers is rejected. Fewer keys use only the leading mappers, and zero
		// keys return the input set unchanged.
		if (keys.length > mappers.length) throw new IllegalArgumentException("Too many keys");

		Set<MDID> subset = index;
		for (int kidx = 0; kidx < keys.length; kidx++) {
			Object key = keys[kidx];
			KeyMapper<MDID> mapper = mappers[kidx];
			subset = mapper.filter(subset, key);
		}

		return subset;
	}
}
