/*
 * Registry of facets, each with a byte id and a topic, kept in two static maps shared by the whole
 * process. create refuses a duplicate id or topic, and get looks a facet up by id. Equality and
 * hash use only the topic. On deserialization the copy is swapped for the registered instance with
 * the same id.
 */
package midas.core.service;

import com.badlogic.gdx.utils.IdentityMap;
import com.badlogic.gdx.utils.IntMap;

import java.io.Serializable;

public class Facet implements Serializable {
	private static final long serialVersionUID = 1618308770047415060L;

	private static IntMap<Facet> facetIds = new IntMap<Facet>();
	
	private static IdentityMap<String, Facet> facetTopics = new IdentityMap<String, Facet>();
	
	public final Byte id;
	
	public final String topic;
	
	public static Facet create(int id, String topic) {
		if (facetIds.containsKey(id))
			throw new IllegalArgumentException("Facet with id " + id + " already exists.");
		if (facetTopics.containsKey(topic))
			throw new IllegalArgumentException("Facet with topic " + topic + " already exists.");
		// The map key is the int id, but the Facet keeps (byte)id. Both match only for ids from
		// -128 to 127: for example, 5 stays 5, while 300 becomes 44.
		Facet facet = new Facet((byte)id, topic);
		facetIds.put(id, facet);
		facetTopics.put(topic, facet);
		return facet;
	}
	
	public static Facet get(byte id) {
		return facetIds.get(id);	
	}

	protected Facet(byte id, String topic) {
		this.id = id;
		// Interned, so facets with the same topic text share one String instance.
		this.topic = topic.intern();
	}

	/**
	 * Based on the topic alone, to match equals; two facets with the same topic but different ids
	 * hash alike.
	 */
	@Override
	public int hashCode() {
		return topic.hashCode();
	}
	
	@Override
	public boolean equals(Object object) {
		if (object == null)
			return false;
		if (object == this)
			return true;
		if ( !(object instanceof Facet))
			return false;
		Facet that = (Facet)object;
		return this.topic.equals(that.topic);
	}

	public byte id() {
		return id;
	}
	
	private static final String TO_STRING = "%s(%d)";
	
	@Override
	public String toString() {
		return String.format(TO_STRING, topic, id);
	}
	
	// deserialized facets resolve to the registered instance with the same id
	private Object readResolve() {
		// The replacement is found by id, so the facet must already be created in the receiving
		// process, otherwise get returns null.
		return Facet.get(id);
	}

	
}
