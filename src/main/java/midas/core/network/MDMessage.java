package midas.core.network;

import midas.core.config.SerializableInterface;

/**
 * Marker for a message which is sent via the network.
 */
public interface MDMessage extends SerializableInterface {

}
