/*
 * Maps each entity to a set of keys, and builds key matching, key listing and subset filtering on
 * that single abstract method.
 */
package midas.core.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Interface for custom filtering via individual entities
 */
public interface KeyMapper<D>{

	public Set<?> keys(D data);

	/**
	 * Scans with equals on each key instead of contains, so a null entry in the key set throws.
	 */
	default boolean accept(Object key, D data){
		Set<?> keys = keys(data);
		for(Object aKey : keys){
			if(aKey.equals(key)) return true;
		}
		return false;
	}

	default Collection<Object> listKeys(Collection<D> datas){
		Set<Object> result = new HashSet<Object>();
		for(D data : datas){
			result.addAll(keys(data));
		}
		return result;
	}

	default Set<D> filter(Collection<D> datas, Object key){
		Set<D> subset = new HashSet<D>();
		for(D data : datas){
			if(accept(key, data)) subset.add(data);
		}
		return subset;
	}

}
