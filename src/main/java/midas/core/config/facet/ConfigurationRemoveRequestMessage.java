package midas.core.config.facet;

import lombok.AllArgsConstructor;
import lombok.Getter;

import midas.core.config.module.MDConfigObject;

/**
 * Emitted by the client to remove one configuration object from the server configuration.
 */
@Getter
@AllArgsConstructor
public class ConfigurationRemoveRequestMessage implements ConfigurationMessage {

	private static final long serialVersionUID = 4520378016723951722L;

	private String id;

	private Class<? extends MDConfigObject> type;
}
