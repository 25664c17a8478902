/*
 * Identifies a data provider by an origin name and an optional process type and process id, joined
 * by dashes into one id string that alone drives equality and hashing. Factories parse that string
 * or take the parts. A display name is looked up from GribLabels when the object is built.
 * getProviders goes the other way, from a display name to every matching provider.
 */
package midas.core.catalog;

import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import midas.core.store.config.GribLabels;

/** Providers of meteo data */
public class ProviderID implements Serializable {

	/** Name of a wildcard provider */
	public static final String ANY_PROVIDER = "*";
	
	/**
	 * Canonical dash-joined form of the parts; equals and hashCode use only this value.
	 */
	private String id;
	
	public String getOriginName() {
		return originName;
	}

	public String getProcessType() {
		return processType;
	}

	public String getProcessId() {
		return processId;
	}

	private String originName;
	private String processType;
	private String processId;
	
	private String displayName;

	private static final long serialVersionUID = 366718854584454652L;
	
	/**
	 * Everything after the second dash stays in the process id, so "A-B-C-D" gives origin "A",
	 * type "B" and id "C-D" (substring from 1+1+2=4). "A-" yields only an origin, because
	 * String.split drops trailing empty parts.
	 */
	public static ProviderID parseId(String id) {
		String[] parts = id.split("-");
		String originName = parts[0];
		String processType = (parts.length > 1) ? parts[1] : null;
		String processId = (parts.length > 2) ? id.substring(originName.length() + processType.length() + 2) : null;
		return new ProviderID(originName, processType, processId);
	}

	public static ProviderID get(String originName, String processType, String processId) {
		return new ProviderID(originName, processType, processId);
	}
	
	/**
	 * When GribLabels knows the name, one provider is built per label entry. Otherwise the name
	 * itself is parsed as an id, so the result is never empty.
	 */
	public static Set<ProviderID> getProviders(String displayName) {
		Set<ProviderID> providers = new HashSet<ProviderID>();
		Set<GribLabels.GribId> gids = GribLabels.getAll(displayName);
		if (gids.size() != 0) {
			for (GribLabels.GribId gid : gids) providers.add(get(gid.getCenter(), gid.getSubcenter(), gid.getProcess()));
		} else {
			providers.add(get(displayName));
		}
		return providers;
	}
	
	public static ProviderID get(String id) {
		return parseId(id);
	}

	protected ProviderID(String originName, String processType, String processId) {
		// A null origin throws here. Null type or id leaves the field null and adds no dash, so
		// parsing the built id gives back equal parts.
		this.originName = Preconditions.checkNotNull(originName);
		// Build id
		StringBuilder sb = new StringBuilder();
		sb.append(originName);
		if (processType != null) {
			sb.append("-").append(processType);
			this.processType = processType;
		}
		if (processId != null) {
			sb.append("-").append(processId);
			this.processId = processId;
		}
		this.id = sb.toString();
		// Build display name
		this.displayName = GribLabels.get(originName, processType, processId);
	}
	
	public String id() { return id; }
	
	@Override public String toString() {
		return displayName;
	}
	
	/**
	 * Two providers with the same id but different display names are equal.
	 */
	@Override public boolean equals(Object object) {
		if (object == null) return false;
		if (object == this) return true;
		if (!(object instanceof ProviderID)) return false;
		ProviderID that = (ProviderID) object;
		return this.id().equals(that.id());
	}

	@Override public int hashCode() {
		return id.hashCode();
	}
	
	public String getDisplayName() {
		return displayName;
	}
}
