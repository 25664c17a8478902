package midas.core.config;

import java.io.Serializable;

/**
 * Marker interface for tagging classes that are also
 * intended to be serializable.
 */
public interface SerializableInterface extends Serializable {}
