package midas.core.interners.referencing;

import com.sleepycat.persist.model.Persistent;

import java.io.IOException;
import java.io.Serializable;
import java.util.Set;

import midas.core.Debug;
import midas.core.interners.MDType;
import midas.core.profiler.Health;

/******************************************************************************
 * A reference is the tie from one {@link MDType} instance to another by type
 * and ID (String).
 * 
 * @param <T>
 *            the type of the reference target
 * 
 *****************************************************************************/
@Persistent
public class Reference<T extends MDType> implements Serializable {
	/** the referenced instance */
	private String id;
	/** the type of the instance **/
	private Class<T> type;

	private transient ReferenceAccessor<T> accessor;

	private static final long serialVersionUID = -4031043536338896291L;

	/**
	 * No-argument constructor used for deserialization.
	 */
	Reference() {
	};

	/**************************************************************************
	 * This constructor creates a reference with the give parmaeters.
	 * 
	 * @param id
	 *            the ID of the destination instance
	 * @param type
	 *            the type of the instance
	 * @param accessor
	 *            the accessor used to look up the instance
	 *************************************************************************/
	public Reference(String id, Class<T> type, ReferenceAccessor<T> accessor) {
		this.id = id;
		this.type = type;
		this.accessor = accessor;
	}

	/**************************************************************************
	 * This method gets the destination instance this reference refers to by
	 * querying the {@link #accessor} for the right instance.
	 * 
	 * @return the reference destination
	 *************************************************************************/
	public T get() {
		T t = null;
		try {
			t = accessor.getInstance(id, type);
		} catch (IOException e) {
			Health.ioException(e);
		}
		return t;
	}

	@Deprecated
	public ReferenceAccessor<T> getAccessor() {
		return accessor;
	}

	/**************************************************************************
	 * The equals method compares the id and the type of the reference.
	 * 
	 * @param o
	 *            the other object to compare to
	 * @return true if this is equal to o, false otherwise
	 *************************************************************************/
	@Override
	public boolean equals(final Object o) {
		if (o == null) {
			return false;
		}

		if (o == this) {
			return true;
		}

		if (!(o instanceof Reference<?>)) {
			return false;
		}

		@SuppressWarnings("unchecked")
		final Reference<T> that = (Reference<T>) o;

		return this.id.equals(that.id) && this.type.equals(that.type);
	}

	/**************************************************************************
	 * Calculates a <b>deterministic</b> hashCode for the instance.
	 * 
	 * @return the hashCode
	 *************************************************************************/
	@Override
	public int hashCode() {
		return this.id.hashCode() + this.type.hashCode();
	}

	/**************************************************************************
	 * Returns a nice string representation of the reference.
	 * 
	 * @return the String representation
	 *************************************************************************/
	@Override
	public String toString() {
		T object = this.get();
		return id + " " + String.valueOf(object);
	}

	public void debugPrintStore() {
		ReferenceManager manager = (ReferenceManager) accessor;
		Set<String> keys = manager.list(type);
		Debug.log("Reference: type " + type.getSimpleName() + " count: " + keys.size());
	}

	// Getters

	/**
	 * Gets the id attribute of the Reference object
	 * 
	 * @return The id value
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Gets the type attribute of the Reference object
	 * 
	 * @return The type value
	 */
	public Class<T> getType() {
		return this.type;
	}

}
