/*
 * Routes chat messages for one facet to MessageHandlers chosen by message type. On construction it
 * registers itself with the IChatHub as a FacetListener. When a Collocutor reports this handler's
 * facet as available, it subscribes to that facet's pipe. Each message it then receives is sent to
 * the handler registered for its runtime class.
 */
package midas.core.service;

import java.util.HashMap;
import java.util.Map;

import midas.core.network.MDMessage;
import midas.core.network.MessageHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//TODO Revise this, any listener might declare to handle Object and we will create Observer sub-classes in a manner like MessagesHadler<M extends Object>
public abstract class MessagesHandler<M extends MDMessage> implements ChatListener, FacetListener {
	private static final Logger log = LoggerFactory.getLogger(MessagesHandler.class);
	
	protected IChatHub hub; 
	private Facet facet;
	/**
	 * Keys are exact message classes; subclasses are not matched to a parent's handler.
	 */
	protected Map<Class<? extends M>, MessageHandler<? extends M>> handlers;
	
	public MessagesHandler(IChatHub hub, Facet facet) {
		handlers = new HashMap<Class<? extends M>, MessageHandler<? extends M>>();
		this.hub = hub;
		this.facet = facet;
		hub.addListener(this);
	}
	
	public Facet facet() {
		return facet;
	}
	
	public <T extends M> void addHandler(Class<T> type, MessageHandler<T> handler) {
		// Only one handler is allowed per type; registering the same type a second time throws.
		if (handlers.containsKey(type))
			throw new IllegalArgumentException("Handler for type " + type + " already registered.");
		handlers.put(type, handler);
	}

	@Override
	public void facetAvailable(Facet facet, Collocutor collocutor) {
		// Announcements for other facets are ignored.
		if (this.facet.equals(facet))
			collocutor.subscribe(facet, this);
	}
	

	@SuppressWarnings("unchecked")
	@Override
	public void chat(Collocutor collocutor, Object message) {
		// Lookup uses the exact runtime class, so a subclass of a registered type is logged and
		// dropped. A null message throws NullPointerException here.
		MessageHandler<M> handler = (MessageHandler<M>) handlers.get(message.getClass());
		if (handler == null) {
			log.warn("Ignoring unhandled message from {} : {}", collocutor, message );
			return;
		}
		log.trace("Handling message {}", message);
		handler.handle(collocutor, (M) message);
	}

	@Override
	public void facetUnavailable(Facet facet, Collocutor collocutor) {
		// The facet is not checked here, and the base Collocutor.unsubscribe throws
		// IllegalArgumentException when it has no pipe for that facet.
		collocutor.unsubscribe(facet, this);
	}

}
