/*
 * Interns (provider, timestamp) pairs: get returns one shared instance per pair from a static
 * cache keyed by timestamp, with a small array of pivots per timestamp. readResolve routes
 * deserialised copies back through that cache. Equality and hashing are still by value, so pivots
 * built outside the cache compare correctly.
 */
package midas.core.catalog;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LongMap;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class MDPivot implements Serializable {
	/**
	 * Grows by one entry for each distinct pair requested; this class never removes entries.
	 */
	private static transient LongMap<Array<MDPivot>> points = new LongMap<>();
	private ProviderID provider;
	/**
	 * Boxed so equals and hashCode can treat null; timestamp() unboxes it.
	 */
	private Long timestamp;
	/**
	 * Display only, with minute precision; it is not used for parsing.
	 */
	private static DateFormat DATE_FMT = new SimpleDateFormat("dd.MM.yyyy HH:mm");

	public static MDPivot get(ProviderID provider, long timestamp) {
		Array<MDPivot> timedPoints = points.get(timestamp);
		if (timedPoints != null) {
			// Linear scan over the providers that share this exact timestamp.
			for (int idx = 0; idx < timedPoints.size; idx++) {
				MDPivot point = timedPoints.get(idx);
				if (point.provider().equals(provider))
					return point;
			}
		} else {
			// The first pivot at a timestamp creates its array, which the new pivot is added to
			// just below.
			points.put(timestamp, (timedPoints = new Array<>()));
		}
		MDPivot point = new MDPivot(provider, timestamp);
		timedPoints.add(point);
		return point;
	}

	private MDPivot(ProviderID provider, long timestamp) {
		this.provider = provider;
		this.timestamp = timestamp;
	}

	public ProviderID provider() {
		return provider;
	}

	public long timestamp() {
		return timestamp;
	}

	public Long timestampObject() {
		return timestamp;
	}

	public String prettyTimestamp() {
		return DATE_FMT.format(timestamp);
	}

	@Override
	public String toString() {
		return provider + "_" + prettyTimestamp();
	}

	private static final long serialVersionUID = 3823509248936849217L;

	/**
	 * Swaps a deserialised pivot for the cached one, or registers it, so one instance per pair
	 * survives serialisation.
	 */
	public Object readResolve() {
		return MDPivot.get(this.provider, this.timestamp);
	}

	// **************************************************
	// Equality
	// **************************************************

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof MDPivot))
			return false;
		MDPivot other = (MDPivot) o;
		if (!other.canEqual(this))
			return false;
		if (this.provider == null ? other.provider != null : !this.provider.equals(other.provider))
			return false;
		if (this.timestamp == null ? other.timestamp != null : !this.timestamp.equals(other.timestamp))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof MDPivot;
	}

	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		result = result * PRIME + (this.provider == null ? 43 : this.provider.hashCode());
		result = result * PRIME + (this.timestamp == null ? 43 : this.timestamp.hashCode());
		return result;
	}

}
