package midas.core.triggers.facet;

import midas.core.network.MDMessage;

/**
 * Messages that can be sent to the production service.
 */
public interface ProductionMessage extends MDMessage {
}
