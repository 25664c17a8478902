package midas.core.config.facet;

import java.beans.ConstructorProperties;
import java.util.Map;
import java.util.Set;

import midas.core.config.module.MDConfigObject;

/**
 * Associates every collocutor to a subset of annotations to be sent to the client.
 * Annotations are selected based on their tags.
 */
public class ConfigurationScope {
	
	// filter only annotations having at least one of the tags listed for their type.
	private Map<Class<? extends MDConfigObject>,Set<String>> typeTags;
	
	@ConstructorProperties("typeTags")
	public ConfigurationScope(Map<Class<? extends MDConfigObject>, Set<String>> typeTags) {
		this.typeTags = typeTags;
	}
		
	/** We consider the config to be in scope if we find at least any of the tags it contains in the scope filter */
	public boolean inScope(Class<? extends MDConfigObject> type, MDConfigObject config) {
		
		if(typeTags == null) return true;
		if(!inScope(type)) return false;
		
		Set<String> tags = typeTags.get(type);
		if(tags == null) return true; 
		if(tags.isEmpty()) return true;
		Set<String> configTags = config.getTags();
		if(configTags == null) return false;
		for(String tag : tags) {
			if(configTags.contains(tag))
				return true;					
		}
		return false;
	}


	public boolean inScope(Class<? extends MDConfigObject> type) {
		// If no filter, then return all
		if(typeTags == null) return true; 
		// If the scope contains no type filters, return all types
		if(typeTags.isEmpty()) return true;
		// if scope contains type filters, return only those listed.  
		if(typeTags.containsKey(type)) return true;		
		return false;
	}


	public boolean hasTags(Class<? extends MDConfigObject> type) {
		if(typeTags == null) return false;
		if(typeTags.get(type) == null) return false;
		if(typeTags.get(type).isEmpty()) return false;
		else return true;
	}
}
