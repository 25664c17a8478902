/*
 * Composite key value for a pivot, a provider id plus a basetime, used as the pivot secondary key
 * of MDIDEntry. Equality and hashing cover both fields, so two entries for the same pivot match in
 * lookups.
 */
package midas.core.catalog.store;

import com.sleepycat.persist.model.KeyField;
import com.sleepycat.persist.model.Persistent;

import java.beans.ConstructorProperties;

import midas.core.catalog.MDPivot;

/**
 * Descriptor for unique pivot
 *
 */
@Persistent
public class PivotEntry {
	@KeyField(2)
	private String providerId;

	/**
	 * JE orders composite keys by ascending KeyField number, so entries sort by basetime first and
	 * then by provider: (100, "b") comes before (200, "a").
	 */
	@KeyField(1)
	private long basetime;

	public static PivotEntry toEntry(MDPivot pivot) {
		return new PivotEntry(pivot.provider().id(), pivot.timestamp());
	}

	public PivotEntry() {
	}

	@ConstructorProperties({"providerId", "basetime"})
	public PivotEntry(String providerId, long basetime) {
		this.providerId = providerId;
		this.basetime = basetime;
	}

	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof PivotEntry)) return false;
		final PivotEntry other = (PivotEntry)o;

		// Asking the other object lets a subclass that narrows canEqual refuse equality, which
		// keeps equals symmetric.
		if (!other.canEqual(this)) return false;
		if (this.getProviderId() == null ? other.getProviderId() != null : !this.getProviderId().equals(other.getProviderId())) return false;
		if (this.getBasetime() != other.getBasetime()) return false;
		return true;
	}

	protected boolean canEqual(final Object other) {
		return other instanceof PivotEntry;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		// A null provider id contributes the fixed value 43, consistent with equals treating two
		// null ids as equal.
		result = result * PRIME + (this.getProviderId() == null ? 43 : this.getProviderId().hashCode());
		result = result * PRIME + Long.hashCode(this.getBasetime());
		return result;
	}

	public String getProviderId() {
		return providerId;
	}

	public long getBasetime() {
		return basetime;
	}
}
