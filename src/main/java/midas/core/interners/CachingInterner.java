/*
 * Wraps another interner so that loaded objects are kept in a map with weak values: repeated reads
 * of an id return the same instance for as long as something else holds it. A read checks that
 * cache first and falls back to the wrapped interner, caching what it loads. Writes and removals
 * first fetch the old value through get, then update the cache, the wrapped interner and a
 * copy-on-write id set. That id set is seeded from the wrapped interner's list at construction.
 */
package midas.core.interners;

import com.google.common.collect.MapMaker;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@SuppressWarnings("unchecked")
public class CachingInterner<T extends MDType> extends AbstractInterner<T> {

	private AbstractInterner<T> ioInterner;

	/** Objects stay cached while something else holds them */
	private Map<String, T> cache;
	private Set<String> keys;

	public CachingInterner(AbstractInterner<T> ioInterner) {
		super(ioInterner.type(),ioInterner.hasLargeObjects());
		this.ioInterner = ioInterner;
		// Weak values drop an entry once no other reference holds the object, so a later get
		// reloads it from ioInterner.
		this.cache = new MapMaker().weakValues().makeMap();
		// Filled once here; after this, ids change only through this wrapper's get, putObject,
		// removeObject and clear.
		this.keys = new CopyOnWriteArraySet<>(this.ioInterner.list());
	}

	public T get(String id) throws IOException {
		T object = null;

		synchronized (this.cache) {
			object = this.cache.get(id);
		}

		if (object != null) {
			return object;
		}

		// Reached on a miss or after the cached object was collected; the load runs outside the
		// lock.
		object = this.ioInterner.get(id);

		if (object == null)
			return null;

		synchronized (this.cache) {
			this.cache.put(id, object);
		}

		this.keys.add(id);
		return object;
	}

	/**
	 * Returns the live set rather than a copy, so callers see later additions and removals.
	 */
	public Set<String> list() {
		return keys;
	}

	@Override
	protected T putObject(T obj) throws IOException {
		// The old value may itself be loaded from ioInterner and cached just before being
		// replaced.
		T old = get(obj.id());

		synchronized (cache) {
			cache.put(obj.id(), obj);
		}

		ioInterner.put(obj);
		keys.add(obj.id());

		return old;
	}

	@Override
	protected T removeObject(String key) throws IOException {
		T old = get(key);

		synchronized (cache) {
			cache.remove(key);
		}

		ioInterner.remove(key);
		keys.remove(key);

		return old;
	}

	@Override
	public void close() {
		synchronized (cache) {
			cache.clear();
		}

		ioInterner.close();
	}

	@Override
	public void clear() {
		synchronized(cache){
			cache.clear();
		}
		keys.clear();
		ioInterner.clear();
	}
}
