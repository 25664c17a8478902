/*
 * A serializable base class, persistent in Berkeley DB, that holds a mutable set of tag strings.
 */
package midas.core.tagging;

import com.sleepycat.persist.model.Persistent;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Superclass of the types that carry a set of tags.
 */
@Persistent
public class MDTaggedType implements Serializable {

	private static final long serialVersionUID = 3270212455370226384L;

	protected Set<String> tags;

	public MDTaggedType() {
		this(null);
	}

	public MDTaggedType(Set<String> tags) {
		// A null argument becomes an empty HashSet. A passed set is kept as is, not copied.
		this.tags = tags == null ? new HashSet<>() : tags;
	}

	public Set<String> getTags() {
		return tags;
	}
}
