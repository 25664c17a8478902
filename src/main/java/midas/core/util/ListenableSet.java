/*
 * Wraps a HashSet and notifies each registered listener after every add or remove, passing itself
 * as the modified set.
 */
package midas.core.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListenableSet<T>{

	private Set<T> references = new HashSet<T>();
	transient private List<Listener<T>> listeners = new ArrayList<Listener<T>>();

	public void add(T ref){
		references.add(ref);
		fireSetModified();
	}

	public void remove(T ref){
		references.remove(ref);
		fireSetModified();
	}

	/**
	 * Fires even when the set did not change, such as adding a duplicate or removing an absent
	 * element.
	 */
	private void fireSetModified(){
		for(int lidx=0; lidx < listeners.size(); lidx++) listeners.get(lidx).setModified(this);
	}

	public interface Listener<T>{
		public void setModified(ListenableSet<T> set);
	}
}
