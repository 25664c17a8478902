/*
 * Looks up an instance within the MDType bound by string id and requested class.
 */
package midas.core.interners.referencing;

import java.io.IOException;

import midas.core.interners.MDType;

public interface ReferenceAccessor<M extends MDType> {
	public <T extends M> T getInstance(String id, Class<T> type) throws IOException;
}
