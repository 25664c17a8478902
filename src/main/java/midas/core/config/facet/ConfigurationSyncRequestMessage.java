/*
 * Carries, from client to server, a set of string tags per configuration class, with the map kept
 * as passed.
 */
package midas.core.config.facet;

import java.beans.ConstructorProperties;
import java.util.Map;
import java.util.Set;

import midas.core.config.module.MDConfigObject;

/**
 * Sent by the client to request a transfer of configuration items from the server
 */
public class ConfigurationSyncRequestMessage  implements ConfigurationMessage {

	private Map<Class<? extends MDConfigObject>,Set<String>> typeTags;

	private static final long serialVersionUID = 1101079828256286264L;

	@Override 
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(this.getClass().getSimpleName());
		return sb.toString();
	}
	
	@Override
	public Class<? extends MDConfigObject> getType() {
		throw new UnsupportedOperationException();
	}

	@ConstructorProperties("typeTags")
	public ConfigurationSyncRequestMessage(Map<Class<? extends MDConfigObject>, Set<String>> typeTags) {
		this.typeTags = typeTags;
	}

	public ConfigurationSyncRequestMessage() {}

	public Map<Class<? extends MDConfigObject>, Set<String>> getTypeTags() {
		return typeTags;
	}
}
