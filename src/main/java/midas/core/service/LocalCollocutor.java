/*
 * Collocutor for the local application. Its pipes come from the facets listed in Capabilities, and
 * send delivers a message directly to that facet's local subscribers. It also keeps FacetListeners
 * and notifies them when a facet on some Collocutor becomes available or unavailable.
 */
package midas.core.service;

import java.util.ArrayList;
import java.util.List;

import midas.core.config.Capabilities;

/**
 * Special case of collocutor that represents the local instance of application 
 *
 */
public class LocalCollocutor extends Collocutor {	
	
	private final Object credentials;
	private final Capabilities capabilities;
	private List<FacetListener> listeners;

	public LocalCollocutor(Object credentials, Capabilities capabilities) {
		// localPipes already exists because the Collocutor constructor runs first. A facet listed
		// twice reuses one pipe.
		for (Facet facet : capabilities.getFacets())
			add(facet);
		this.credentials = credentials;
		this.capabilities = capabilities;
		isConnected = true;
		// An ArrayList keeps insertion order, and a listener added twice is notified twice.
		listeners = new ArrayList<FacetListener>(); //TODO thread-safe
	}

	@Override
	public void send(Facet facet, Object message) {
		ChatPipe pipe = localPipes.get(facet);
		// Unlike fireChat in the base class, an unknown facet is reported with a clear exception.
		if (pipe == null)
			throw new IllegalArgumentException("Facet " + facet + " subscription is not available.");
		pipe.fireChat(message);
	}

	public Capabilities getCapabilities() {
		return capabilities;
	}

	public void addListener(FacetListener listener) {
		listeners.add(listener);		
	}
	
	public void removeListener(FacetListener listener) {
		listeners.remove(listener);		
	}

	public void fireFacetAvailable(Facet facet, Collocutor colloc) {
		// Adding or removing a listener from inside a callback changes the list during iteration
		// and makes ArrayList throw ConcurrentModificationException.
		for (FacetListener listener : listeners)
			listener.facetAvailable(facet, colloc);
	}
	
	public void fireFacetUnavailable(Facet facet, Collocutor colloc) {
		for (FacetListener listener : listeners)
			listener.facetUnavailable(facet, colloc);
	}

}
