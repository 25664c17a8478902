package midas.core.config.facet;

import java.util.Collections;
import java.util.Set;

import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import midas.core.config.module.MDConfigObject;

/**
 * Emitted by the client to add configuration objects to the server configuration,
 * optionally replacing the current objects of that type.
 */
@Getter
@RequiredArgsConstructor
public class ConfigurationPutRequestMessage implements ConfigurationMessage {

	private static final long serialVersionUID = -1001201055289313263L;
	
	/** Are the objects received added to the current configuration, */
	/** or replace it entirely? */
	private boolean reset = false;

	@NonNull
	private Set<? extends MDConfigObject> confObjects;

	@NonNull
	private Class<? extends MDConfigObject> type;

	/** Constructor for a set of objects */	
	public ConfigurationPutRequestMessage(boolean reset, Set<? extends MDConfigObject> annots,Class<? extends MDConfigObject> type)
	{
		this.reset = reset;
		this.confObjects = annots;
		this.type = type;
	}

	/** Constructor for a single object */
	public ConfigurationPutRequestMessage(MDConfigObject configObject, Class<? extends MDConfigObject> type)
	{
		this(false,Collections.singleton(configObject), type);
	}

	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(this.getClass().getSimpleName());
		sb.append(" (").append(confObjects).append(")");
		return sb.toString();
	}	
}
