package midas.core.network;

import midas.core.service.Collocutor;

public interface MessageHandler<M> {
	/**
	 * Method contract to handle the passing of a given message.
	 * 
	 * @param collocutor
	 *            The collocutor the message belongs to
	 * @param message
	 *            The message object
	 */
	public void handle(Collocutor collocutor, M message);
}
