/*
 * Contract for a hub that accepts client connections, broadcasts facet messages to remotes and
 * announces facet availability to listeners.
 */
package midas.core.service;

import midas.core.config.Capabilities;
import midas.core.network.FacetedProtocol;

public interface IChatHub {

	void init();

	Capabilities getCapabilities();

	void addListener(FacetListener listener);

	void broadcastToRemote(Facet facet, Object message);

	FacetedProtocol connect(Object credentials);

	void terminate();

	void postConnect(Collocutor collocutor);

	LocalCollocutor getLocal();

}
