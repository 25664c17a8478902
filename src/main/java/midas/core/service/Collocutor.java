/*
 * Abstract chat party that holds one ChatPipe per Facet it offers. Listeners subscribe to a
 * facet's pipe, and fireChat delivers a message to them. A facet must be added before subscribe,
 * unsubscribe or fireChat is used with it. Subclasses define how send works.
 */
package midas.core.service;

import java.util.HashMap;
import java.util.Map;

public abstract class Collocutor {

	//subscribe/listen to facet of the local
	protected Map<Facet, ChatPipe> localPipes;
	/**
	 * Starts true; only disconnect clears it.
	 */
	protected boolean isConnected = true;
	
	public Collocutor() {
		localPipes = new HashMap<Facet, ChatPipe>();
	}
	
	public boolean isConnected() {
		return isConnected;
	}
	
	public abstract void send(Facet facet, Object message);
	
	public void subscribe(Facet facet, ChatListener observer) {
		ChatPipe pipe = localPipes.get(facet);
		// An unknown facet is rejected here rather than creating a pipe on demand.
		if (pipe == null)
			throw new IllegalArgumentException("Facet " + facet + " subscription is not available.");
		pipe.subscribe(observer);
	}
	
	public void unsubscribe(Facet facet, ChatListener observer) {
		ChatPipe pipe = localPipes.get(facet);
		if (pipe == null)
			throw new IllegalArgumentException("Facet " + facet + " subscription is not available.");
		pipe.unsubscribe(observer);
	}

	public void add(Facet facet) {
		// Adding an existing facet keeps its current pipe and subscribers.
		if (!localPipes.containsKey(facet))
			localPipes.put(facet, new ChatPipe(this));
	}

	public void remove(Facet facet) {
		// The pipe's subscribers are dropped together with it.
		localPipes.remove(facet);
	}

	public ChatPipe getPipe(Facet facet) {
		return localPipes.get(facet);
	}

	//TODO should broadcast to dependent listeners only
	public void fireChat(Facet facet, Object message) {
		// An unknown facet yields a null pipe and a NullPointerException, not the
		// IllegalArgumentException that subscribe throws.
		localPipes.get(facet).fireChat(message);
	}

	public void disconnect() {
		isConnected = false;
	}

}
