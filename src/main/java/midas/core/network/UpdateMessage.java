package midas.core.network;

import java.beans.ConstructorProperties;
import java.util.Set;

/**
 * A message to update remote stores.
 * 
 * @param <O>
 *            the type of the added and removed elements
 */
public class UpdateMessage<O> implements MDMessage {

	String name;
	public boolean reset;

	private Set<O> added;

	private Set<O> removed;
	private static final long serialVersionUID = 496599086380522092L;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.getClass().getSimpleName());
		sb.append(" ").append(name);
		if (added != null) {
			sb.append(" added(");
			sb.append(added.size());
			sb.append(")");
		}
		if (removed != null) {
			sb.append(" removed(");
			sb.append(removed.size());
			sb.append(")");
		}
		return sb.toString();
	}

	public String toString(O o) {
		return o == null ? null : o.toString();
	}

	/**
	 * Constructor to create a new update
	 */
	@ConstructorProperties({ "name", "reset", "added", "removed" })
	public UpdateMessage(String name, boolean reset, Set<O> added, Set<O> removed) {

		this.name = name;
		this.reset = reset;
		this.added = added;
		this.removed = removed;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the reset
	 */
	public boolean isReset() {
		return reset;
	}

	/**
	 * @return the added
	 */
	public Set<O> getAdded() {
		return added;
	}

	/**
	 * @return the removed
	 */
	public Set<O> getRemoved() {
		return removed;
	}

}
