/*
 * Callback that receives each message sent on a pipe, together with the Collocutor that owns it.
 */
package midas.core.service;

public interface ChatListener {
	void chat(Collocutor collocutor, Object message);
}
