package midas.core.config.facet;

import midas.core.config.module.MDConfigObject;
import midas.core.network.MDMessage;

/**
 * Common interface for messages related to the application configuration
 */
public interface ConfigurationMessage extends MDMessage {
	Class<? extends MDConfigObject> getType();
}
