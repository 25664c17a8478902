/*
 * Adds write operations to the accessor's id lookup: storing instances, listing ids per class,
 * removing by id, and building references from an id and class.
 */
package midas.core.interners.referencing;

import java.io.IOException;
import java.util.Set;

import midas.core.interners.MDType;

public interface ReferenceManager<M extends MDType> extends ReferenceAccessor<M> {

	@Override
	public <T extends M> T getInstance(String id, Class<T> type) throws IOException;

	/**
	 * Storing hands back a typed Reference, not an id.
	 */
	public <T extends M> Reference<T> putInstance(T instance, Class<T> type);

	public <T extends M> Set<String> list(Class<T> type);

	public <T extends M> T removeInstance(String id, Class<T> type) throws IOException;

	/**
	 * Needs only an id and class, not an instance.
	 */
	public <T extends M> Reference<T> createReference(final String id, final Class<T> type);

}
