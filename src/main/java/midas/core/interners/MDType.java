/*
 * Object an interner can store, addressed by its id and carrying tags.
 */
package midas.core.interners;

import java.util.Set;

import midas.core.config.SerializableInterface;

public interface MDType extends SerializableInterface {
	String id();

	Set<String> getTags();
}
