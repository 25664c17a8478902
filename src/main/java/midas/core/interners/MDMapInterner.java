/*
 * Holds objects in an in-memory HashMap keyed by id, with no persistence and no synchronization.
 * The seeding constructor adds each object of the given set in turn, so a later object with the
 * same id replaces an earlier one.
 */
package midas.core.interners;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MDMapInterner<T extends MDType> extends AbstractInterner<T> {

	private Map<String, T> objects = new HashMap<>();

	public MDMapInterner(Class<T> type,boolean hasLargeObjects) {
		super(type,hasLargeObjects);
	}

	public MDMapInterner(Class<T> type, Set<T> objects,boolean hasLargeObjects) {
		this(type,hasLargeObjects);
		for (T t : objects)
			this.objects.put(t.id(), t);
	}

	@Override
	public T get(String id) throws IOException {
		if (id != null) {
			// A null id yields null instead of reaching the map.
			return objects.get(id);
		}
		return null;
	}

	@Override
	public T putObject(T obj) throws IOException {
		if (obj == null)
			throw new NullPointerException();

		// HashMap.put returns the value previously stored under that id, or null if there was
		// none.
		return objects.put(obj.id(), obj);
	}

	@Override
	public T removeObject(String id) throws IOException {
		if (id != null) {

			T obj = objects.get(id);
			objects.remove(id);
			return obj;
		}

		return null;
	}

	@Override
	public Set<String> list() {
		// Returns the map's live key view, so it reflects later changes.
		return objects.keySet();
	}

	@Override
	public void clear() {
		objects.clear();
		
	}

}
