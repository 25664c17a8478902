/*
 * Common type for request and response messages routed by BuffersDispatcher.
 */
package midas.core.store.facet;

import midas.core.network.MDMessage;

public interface BuffersMessage extends MDMessage {

}
