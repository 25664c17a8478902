/*
 * Callbacks fired by an interner after each add, replace or removal.
 */
package midas.core.interners;

public interface InternerListener<T extends MDType> {
	public void objectAdded(Class<T> type, T object);

	public void objectRemoved(Class<T> type, T object);

	public void objectUpdated(Class<T> type, T old, T object);
}
