/*
 * Carries catalog additions and removals for one data-store type, with an optional reset flag.
 * Constructors accept sets or single ids. A private merge combines an older and a newer message so
 * that the newer one wins where they conflict.
 */
package midas.core.catalog.facet;

import java.util.HashSet;
import java.util.Set;

import midas.core.catalog.MDID;
import midas.core.store.IDataStoreService;

/**
 * Either set may be null when nothing was given for it, so readers must check before use.
 */
public class CatalogUpdateMessage implements CatalogMessage {

	private static final long serialVersionUID = 4988103298840569050L;
	
	private boolean reset = false;
	private Class<? extends IDataStoreService> type;
	private Set<MDID> dataToAdd;
	private Set<MDID> dataToRemove;
	
	/**
	 * Delegates first, then sets reset, which the delegate would otherwise leave false. No removal
	 * set is kept.
	 */
	public CatalogUpdateMessage(boolean reset, Class<? extends IDataStoreService> type, Set<MDID> dataToAdd) {
		this(type, dataToAdd, null);
		this.reset = reset;
	}

	/**
	 * A null argument leaves the matching set null rather than empty.
	 */
	public CatalogUpdateMessage(Class<? extends IDataStoreService> type, MDID mdidToAdd, MDID mdidToRemove) {
		this.type = type;
		if (mdidToAdd != null) {
			dataToAdd = new HashSet<MDID>();
			dataToAdd.add(mdidToAdd);
		}
		if (mdidToRemove != null) {
			dataToRemove = new HashSet<MDID>();
			dataToRemove.add(mdidToRemove);
		}
	}
	
	public CatalogUpdateMessage(Class<? extends IDataStoreService> type, Set<MDID> dataToAdd, Set<MDID> dataToRemove) {
		this.reset = false;
		this.type = type;
		this.dataToAdd = dataToAdd;
		this.dataToRemove = dataToRemove;
	}
		
	public CatalogUpdateMessage(Class<? extends IDataStoreService> type, MDID mdid) {
		this(type, mdid, null);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getSimpleName());
		if (dataToAdd != null) sb.append(" added(").append(dataToAdd.size()).append(")");
		if (dataToRemove != null) sb.append(" removed(").append(dataToRemove.size()).append(")");
		return sb.toString();
	}
	
	/**
	 * The newer message wins each conflict. If old adds {a,b} and new removes {b}, the result adds
	 * {a} and removes {b}. If old removes {c} and new adds {c}, c is only added. Both results are
	 * non-null sets, and type and reset are left unchanged.
	 */
	private void mergeResolve(CatalogUpdateMessage oldMsg,
			CatalogUpdateMessage newMsg) {
		// Resolve locally the ones from new msg
		Set<MDID> mergedDataToAdd = new HashSet<MDID>();
		if (newMsg.dataToAdd != null) {
			mergedDataToAdd.addAll(newMsg.dataToAdd);
		}
		if (oldMsg.dataToAdd != null) {
			for (MDID addedMDID : oldMsg.dataToAdd) {
				if ((newMsg.dataToRemove != null) &&
						newMsg.dataToRemove.contains(addedMDID)) {
					continue;
				}
				mergedDataToAdd.add(addedMDID);
			}
		}
		
		Set<MDID> mergedDataToRemove = new HashSet<MDID>();
		if (newMsg.dataToRemove != null) {
			mergedDataToRemove.addAll(newMsg.dataToRemove);
		}
		if (oldMsg.dataToRemove != null) {
			for (MDID removedMDID : oldMsg.dataToRemove) {
				if ((newMsg.dataToAdd != null) &&
						newMsg.dataToAdd.contains(removedMDID)) {
					continue;
				}
				mergedDataToRemove.add(removedMDID);
			}
		}
		
		// Store merged sets in this message
		this.dataToAdd = mergedDataToAdd;
		this.dataToRemove = mergedDataToRemove;
	}

	public boolean isReset() {
		return reset;
	}
	
	public Class<? extends IDataStoreService> getType() {
		return type;
	}
	
	/**
	 * Returns the internal set itself, so the caller's changes alter the message.
	 */
	public Set<MDID> getDataToAdd() {
		return dataToAdd;
	}
	
	public Set<MDID> getDataToRemove() {
		return dataToRemove;
	}
	
}
