/*
 * Fans a message out to every subscribed ChatListener, passing the owning Collocutor as the
 * sender.
 */
package midas.core.service;

import java.util.HashSet;
import java.util.Set;

public class ChatPipe {
	private Collocutor collocutor;
	/**
	 * Because this is a HashSet, a listener subscribed twice is called only once, and call order
	 * is unspecified.
	 */
	private Set<ChatListener> listeners;
	
	public ChatPipe(Collocutor collocutor) {
		listeners = new HashSet<ChatListener>();
		this.collocutor = collocutor;
	}
	
	public void subscribe(ChatListener listener) {
		listeners.add(listener);
	}
	
	public void fireChat(Object object) {
		for (ChatListener listener : listeners)
			listener.chat(collocutor, object);
	}

	public void unsubscribe(ChatListener listener) {
		listeners.remove(listener);
	}
}
