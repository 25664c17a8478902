package midas.core.config.facet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import midas.core.config.Capabilities;
import midas.core.config.module.MDConfigObject;
import midas.core.config.module.ServerConfigurationService;
import midas.core.interners.InternerListener;
import midas.core.interners.MDInterner;
import midas.core.service.Collocutor;
import midas.core.service.IChatHub;
import midas.core.service.MessagesHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dispatches annotation configuration to clients.
 * A sync request triggers a dispatch of all the annotations of the requested type
 * in the scope of the sender.
 * Server configuration updated by a client updates the interner of the corresponding type
 * without triggering its notification to clients.
 *
 */
public class ConfigurationDispatcher
extends MessagesHandler<ConfigurationMessage>
implements InternerListener<MDConfigObject> {

	private static final Logger log = LoggerFactory
			.getLogger(ConfigurationDispatcher.class);

	// Reference to the annotations container
	private ServerConfigurationService config;

	// Keeps track of the scope of each connected client
	private Map<Collocutor,ConfigurationScope> scopes = new HashMap<>();

	// Server annotations are being updated by a client
	// Do not dispatch to clients
	private boolean ownUpdate = false;

	@Inject
	public ConfigurationDispatcher(IChatHub hub,
			ServerConfigurationService config) {
		// Messages for this handler go on the CONFIGURATION facet.
		super(hub, Capabilities.CONFIGURATION);
		this.config = config;

		// Registers this dispatcher on the interner of every known type, so any change to the
		// container passes through the listener methods below.
		for(Class<? extends MDConfigObject> configType : config.getTypes()) {
			MDInterner<MDConfigObject> interner = config.getInterner((Class<MDConfigObject>) configType);
			interner.addListener(this);
		}

		addHandler(ConfigurationSyncRequestMessage.class, (colloc, message) -> handleSyncRequest(colloc, message) );
		addHandler(ConfigurationPutRequestMessage.class, (colloc, message) -> handlePutRequest(colloc, message) );
		addHandler(ConfigurationRemoveRequestMessage.class, (colloc, message) -> handleRemoveRequest(colloc, message) );
	}

	/**
	 * Dispatch all configuration objects locally known of the requested type
	 * in the scope of the requesting client.
	 * 
	 * @param colloc
	 * @param message
	 */
	private void handleSyncRequest(Collocutor colloc, ConfigurationSyncRequestMessage message) {
		ConfigurationScope scope = new ConfigurationScope(message.getTypeTags());
		// A new sync request replaces the client's previous scope; until a client syncs, it
		// receives no change notifications.
		scopes.put(colloc, scope);

		for(Class<? extends MDConfigObject> type : config.getConfigTypes()) {

			if(!scope.inScope(type)) continue;
			Set<MDConfigObject> objects = config.getAllInstances((Class<MDConfigObject>) type);

			// If the scope was set, then we should filter the objects that are out-of-scope
			if(scope.hasTags(type)) {
				// Filters the returned set in place, dropping objects outside the client's tags.
				Iterator<MDConfigObject> iterator = objects.iterator();
				while(iterator.hasNext()) {
					MDConfigObject object = iterator.next();
					if(!scope.inScope(type,object))
						iterator.remove();
				}
			}

			if(objects != null && !objects.isEmpty()) {
				if(config.getInterner(type).hasLargeObjects()) {
					log.trace("Dispatching large objects of type {}", type);					

					// Create a first "reset" message with no objects
					ConfigurationUpdateMessage updateMessage =
							new ConfigurationUpdateMessage(type, true, null);
					colloc.send(facet(), updateMessage);

					// One new message for every object
					for(MDConfigObject object : objects) {
						updateMessage =
								new ConfigurationUpdateMessage(type, object);
						colloc.send(facet(), updateMessage);						
					}
				} else {
					// One new message including all objects
					ConfigurationUpdateMessage updateMessage =
							new ConfigurationUpdateMessage(type, true, objects);
					colloc.send(facet(), updateMessage);
				}
			} else {
				log.trace("No objects of type {}",type);
			}
		}
	}

	/**
	 * Adds the configuration objects received from the collocutor 
	 * to the server configuration container.
	 * Client updates should not be notified in return
	 * 
	 * @param colloc
	 * @param message
	 */
	private void handlePutRequest(Collocutor colloc, ConfigurationPutRequestMessage message) {
		// Listener callbacks raised while the interner changes are suppressed only if the interner
		// calls listeners before this flag is cleared.
		ownUpdate = true;
		MDInterner<? extends MDConfigObject> interner = config.getInterner(message.getType()); 

		// A reset replaces every object of the type rather than merging with them.
		if(message.isReset()) interner.clear();

		for(MDConfigObject object : message.getConfObjects())
			config.putInstance(object,(Class<MDConfigObject>) message.getType());

		ownUpdate = false;
		// No notification back to clients. This feedback is handled locally.
	}

	/**
	 * Removes the configuration object by id from the configuration container
	 * 
	 * @param colloc
	 * @param message
	 */
	private void handleRemoveRequest(Collocutor colloc, ConfigurationRemoveRequestMessage message) {
		ownUpdate = true;
		config.removeInstance(message.getId(),message.getType());
		// Cleared right after the removal, so later interner changes reach clients again.
		ownUpdate = false;

		// No notification back to clients. This feedback is handled locally.
	}


	/**
	 * Dispatches the new configuration object to all connected clients
	 */
	@Override
	public void objectAdded(Class<MDConfigObject> type, MDConfigObject object) {
		if(ownUpdate) return;		
		for(Collocutor colloc : scopes.keySet()) {

			// Do not dispatch the object to the client if it's not in scope
			ConfigurationScope scope = scopes.get(colloc);
			if(scope == null) continue;
			if(!scope.inScope(type, object)) continue;			

			Set<MDConfigObject> addedObjects = new HashSet<>();
			addedObjects.add(object);			
			ConfigurationUpdateMessage updateMessage =
					new ConfigurationUpdateMessage(type, false, addedObjects);
			colloc.send(facet(), updateMessage);
		}				
	}

	/**
	 * Dispatches the removal event of a configuration object to all connected clients
	 */
	@Override
	public void objectRemoved(Class<MDConfigObject> type, MDConfigObject object) {
		if(ownUpdate) return;
		for(Collocutor colloc : scopes.keySet()) {
			// Do not notify the client if the object is out-of-scope
			ConfigurationScope scope = scopes.get(colloc);
			if(scope == null) continue;
			if(!scope.inScope(type, object)) continue;

			Set<MDConfigObject> removedObjects = new HashSet<>();
			removedObjects.add(object);			
			ConfigurationUpdateMessage updateMessage =
					new ConfigurationUpdateMessage(type, false, null, removedObjects);
			colloc.send(facet(), updateMessage);			
		}		
	}

	@Override
	public void objectUpdated(Class<MDConfigObject> type, MDConfigObject oldObj, MDConfigObject newObj) {
		if(ownUpdate) return;				
		for(Collocutor colloc : scopes.keySet()) {

			// Do not notify the client if the object is out-of-scope
			ConfigurationScope scope = scopes.get(colloc);
			if(scope == null) continue;
			// Skips the client only when neither version is in scope; the old object is always
			// sent as removed, and the new one is added only if in scope, so an object that moves
			// out of scope disappears on the client.
			if(!scope.inScope(type, oldObj) && !scope.inScope(type, newObj)) continue;

			Set<MDConfigObject> addedObjects = new HashSet<>();
			if(scope.inScope(type, newObj)) addedObjects.add(newObj);
			Set<MDConfigObject> removedObjects = new HashSet<>();
			removedObjects.add(oldObj);

			ConfigurationUpdateMessage updateMessage =
					new ConfigurationUpdateMessage(type, false, addedObjects, removedObjects);
			colloc.send(facet(), updateMessage);			
		}		
	}	
}
