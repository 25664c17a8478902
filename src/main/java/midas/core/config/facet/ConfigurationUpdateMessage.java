/*
 * Announces added and removed configuration objects of one class, passing the class name up to
 * UpdateMessage; shorter constructors fill in defaults and chain to the full one.
 */
package midas.core.config.facet;

import java.util.Collections;
import java.util.Set;

import midas.core.config.module.MDConfigObject;
import midas.core.network.UpdateMessage;

public class ConfigurationUpdateMessage  extends UpdateMessage<MDConfigObject>
implements ConfigurationMessage {

	public Class<? extends MDConfigObject> type;

	private static final long serialVersionUID = 6725404318713373641L;

	public ConfigurationUpdateMessage(
			Class<? extends MDConfigObject> type,
			boolean reset,
			Set<MDConfigObject> configsAdded,
			Set<MDConfigObject> configsRemoved) {
		// type must be non-null, because getName is called on it before the field is set.
		super(type.getName(), reset, configsAdded, configsRemoved);
		this.type = type;
	}
	public ConfigurationUpdateMessage(
			Class<? extends MDConfigObject> type, boolean reset,
			Set<MDConfigObject> configsAdded) {
		this(type,reset,configsAdded,null);
	}		
	public ConfigurationUpdateMessage(
			Class<? extends MDConfigObject> type, MDConfigObject configsAdded) {
		// Wraps one object in an immutable singleton set, with reset false and removals null.
		this(type,false,Collections.singleton(configsAdded));
	}	
	
	@Override
	public String toString(MDConfigObject o) {
		// Each object is rendered by its id, and a null object as null.
		return (o == null) ? null : o.id();
	}
	
	@Override
	public Class<? extends MDConfigObject> getType() {
		return type;
	}
}
