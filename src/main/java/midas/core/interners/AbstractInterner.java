/*
 * Base for interners that turns storage changes into listener notifications. Subclasses implement
 * putObject and removeObject, while put and remove wrap them and tell each registered listener
 * whether an object was added, replaced or removed.
 */
package midas.core.interners;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractInterner<T extends MDType> implements MDInterner<T> {
	protected final Class<T> type;
	protected boolean hasLargeObjects;
	private List<InternerListener<T>> listeners = new ArrayList<>();
	
	protected AbstractInterner(Class<T> type,boolean hasLargeObjects) {
		this.type = Preconditions.checkNotNull(type);
		this.hasLargeObjects=hasLargeObjects;
	}

	public Class<T> type() {
		return type;
	}

	public void addListener(InternerListener<T> l) {
		listeners.add(l);
	}

	public void removeListener(InternerListener<T> l) {
		listeners.remove(l);
	}

	public void fireObjectAdded(T object) {
		// The indexed loop rereads the size on each pass, so a listener registered during a
		// callback is also notified in the same round.
		for (int idx = 0; idx < listeners.size(); idx++)
			listeners.get(idx).objectAdded(type, object);
	}

	public void fireObjectRemoved(T object) {
		for (int idx = 0; idx < listeners.size(); idx++)
			listeners.get(idx).objectRemoved(type, object);
	}

	public void fireObjectUpdated(T old, T object) {
		for (int idx = 0; idx < listeners.size(); idx++)
			listeners.get(idx).objectUpdated(type, old, object);
	}

	public T put(T obj) throws IOException {
		Preconditions.checkNotNull(obj);
		
		T old = putObject(obj);
		
		// A null previous value from putObject means a new id, so listeners get objectAdded;
		// otherwise they get objectUpdated with the replaced object.
		if (old == null)
			fireObjectAdded(obj);
		else
			fireObjectUpdated(old, obj);
		
		return old;
	}

	public T remove(String id) throws IOException {
		Preconditions.checkNotNull(id);
		
		T old = removeObject(id);
		
		// Removing an unknown id fires nothing and returns null.
		if (old != null)
			fireObjectRemoved(old);
		
		return old;
	}
	
	protected abstract T putObject(T obj) throws IOException;

	protected abstract T removeObject(String id) throws IOException;
	
	@Override
	public boolean hasLargeObjects() {
		return hasLargeObjects;
	}

}
