/*
 * Singleton hub that tracks remote collocutors and relays facet lifecycle events between them and
 * the local collocutor. connect gives each client id a FacetedProtocol, subscribes the hub to that
 * collocutor's lifecycle facet and registers it. It returns null when the id already has an open
 * connection. Lifecycle messages either get the hub's full facet set as a reply or add and remove
 * facets on the sender, and the local collocutor announces each change to listeners. watch runs on
 * the watchdog thread started by init, and it disconnects collocutors whose connection has closed.
 */
package midas.core.service;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import midas.core.config.Capabilities;
import midas.core.config.module.ConfigurationStore;
import midas.core.network.FacetedProtocol;
import midas.core.network.lifecycle.CapsSyncRequestMessage;
import midas.core.network.lifecycle.CapsUpdateMessage;
import midas.core.util.WatchdogThread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class ChatHub extends WatchdogThread implements IChatHub {
	private static final Logger log = LoggerFactory.getLogger(ChatHub.class);

	private Capabilities capabilities;
	private LocalCollocutor local;
	private Set<Collocutor> remotes;
	/**
	 * Maps each registered collocutor to the client id it connected with. It is a concurrent map
	 * because connect scans it while watch, on the watchdog thread, removes entries.
	 */
	private Map<Collocutor, Object> clientIds = new ConcurrentHashMap<>();
	private static final long PING_INTERVAL = 1000L;
	private ConfigurationStore config;
	/**
	 * Scratch queue used only by watch: it is filled during the scan of remotes and then drained
	 * by disconnect.
	 */
	private Queue<Collocutor> deadCollocs = new LinkedList<>();
	
	@Inject
	public ChatHub(Capabilities capabilities,
			ConfigurationStore config) {
		super("MiDAS hub", PING_INTERVAL);
		this.capabilities = capabilities;
		remotes = ConcurrentHashMap.newKeySet();
		// Facet available and unavailable events for listeners all go through this single local
		// collocutor.
		this.local = new LocalCollocutor(null, capabilities);
		this.config = config;
	}

	@Override
	public void init() {
		// Starts the watchdog, so watch only begins to run once init has been called.
		start();
	}

	@Override
	public synchronized FacetedProtocol connect(Object clientId) {
		// The protocol is built before the check, and on rejection it is simply dropped. For
		// example, if client "a" has an open collocutor, connect("a") returns null; once that
		// collocutor reports it is not connected, a new "a" is accepted even before watch removes
		// the old entry.
		FacetedProtocol protocol = new FacetedProtocol(clientId, capabilities.getFacets(), config);
		Collocutor collocutor = protocol.getCollocutor();
		// an id counts as logged in while its connection is open; the watchdog drops closed ones later
		if (clientIds.entrySet().stream().anyMatch(e -> e.getKey().isConnected() && e.getValue().equals(clientId)))
			return null;
		
		// The subscription is set up before the collocutor joins remotes, so it exists by the time
		// broadcasts reach it.
		collocutor.subscribe(Capabilities.LIFECYCLE, (c, o) -> handleLifecycleMessage(c, o));
		remotes.add(collocutor);
		clientIds.put(collocutor, clientId);
		return protocol;
	}
	
	@Override
	public void postConnect(Collocutor collocutor) {
	}

	@Override
	public void watch() {
		deadCollocs.clear();
		for (Collocutor colloc : remotes) {
			if (!colloc.isConnected()) {
				log.trace("Collocutor {} marked as disconnected, removing.", colloc);
				deadCollocs.add(colloc);
			}
		}
		
		while (!deadCollocs.isEmpty()) {
			disconnect(deadCollocs.poll());
		}
	}

	@Override
	public void broadcastToRemote(Facet facet, Object message) {
		for (Collocutor colloc : remotes)
			colloc.send(facet, message);
	}

	public void subscribeToRemote(Facet facet) {
	}

	protected void handleLifecycleMessage(Collocutor collocutor, Object msg) {
		if (msg instanceof CapsSyncRequestMessage) {
			// Replies with every facet as added and null as removed; a receiver skips the null
			// list through the checks below.
			collocutor.send(Capabilities.LIFECYCLE, new CapsUpdateMessage(getCapabilities().getFacets(), null));
		} else if (msg instanceof CapsUpdateMessage) {
			CapsUpdateMessage caps = (CapsUpdateMessage) msg;
			if (caps.getRemovedFacets() != null)
				for (Facet facet : caps.getRemovedFacets()) {
					local.fireFacetUnavailable(facet, collocutor);
					collocutor.remove(facet);
				}
			if (caps.getAddedFacets() != null)
				for (Facet facet : caps.getAddedFacets()) {
					collocutor.add(facet);
					local.fireFacetAvailable(facet, collocutor);
				}
		}
	}

	protected void disconnect(Collocutor collocutor) {
		// One unavailable event is fired per facet in localPipes. Removal from clientIds then
		// frees the client id for a later connect.
		for (Facet facet : collocutor.localPipes.keySet()) 
			local.fireFacetUnavailable(facet, collocutor);
		remotes.remove(collocutor);
		clientIds.remove(collocutor);
		log.debug("Collocutor {} disconnected.", collocutor);
	}

	@Override
	public void addListener(FacetListener listener) {
		local.addListener(listener); //the local collocutor will announce
	}
	
	public void removeListener(FacetListener listener) {
		local.removeListener(listener); //the local collocutor will announce
	}
	
	@Override
	public Capabilities getCapabilities() {
		return capabilities;
	}

	@Override
	public LocalCollocutor getLocal() {
		return local;
	}

}
