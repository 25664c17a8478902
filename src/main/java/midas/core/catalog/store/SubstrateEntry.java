/*
 * Stores a substrate's logistic state and configuration as a Berkeley DB Java Edition persistent
 * entity keyed by a string, with values set through the three-argument constructor and read back
 * only through getters.
 */
package midas.core.catalog.store;

import com.sleepycat.persist.model.Entity;
import com.sleepycat.persist.model.PrimaryKey;

import java.beans.ConstructorProperties;

import midas.core.store.config.ISubstrateConfig;
import midas.core.store.config.LogisticOrder;

@Entity
public class SubstrateEntry {
	/**
	 * The datakey is the store's primary key, so saving another entry with an equal datakey
	 * replaces the stored record.
	 */
	@PrimaryKey
	private String datakey;

	private LogisticOrder logisticState;
	public static final String FIELD_LOGISTIC_STATE = "logisticState";

	private ISubstrateConfig substrateConfig;

	/**
	 * Persistence bindings need this no-argument constructor to create instances before filling
	 * the fields.
	 */
	public SubstrateEntry() {} // For bindings

	@ConstructorProperties({ "datakey", "logisticState", "substrateConfig" })
	public SubstrateEntry(String datakey, LogisticOrder logisticState, ISubstrateConfig substrateConfig) {
		this.datakey = datakey;
		this.logisticState = logisticState;
		this.substrateConfig = substrateConfig;
	}

	public String getDatakey() {
		return datakey;
	}

	public LogisticOrder getLogisticState() {
		return logisticState;
	}

	public ISubstrateConfig getSubstrateConfig() {
		return substrateConfig;
	}
}
