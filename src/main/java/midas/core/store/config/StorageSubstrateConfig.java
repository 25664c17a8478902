/*
 * Holds the persisted settings of one storage substrate: which MDStorageSubstrate class reads it,
 * the provider id and timestamps, the time type, assimilation and drop orders, an operative
 * interval, two flags and free-form string attributes. The class is abstract and marked for the
 * Berkeley DB persistence layer, so concrete subclasses supply the actual kind. Fields are public
 * and are read back through the ISubstrateConfig getters. Instances come from the empty
 * constructor, the all-fields constructor, or a copy of another config.
 */
package midas.core.store.config;

import com.sleepycat.persist.model.Persistent;

import java.beans.ConstructorProperties;
import java.util.HashMap;
import java.util.Map;

import midas.core.store.MDStorageSubstrate;
import midas.core.store.file.JOGridSubstrate;

@Persistent
public abstract class StorageSubstrateConfig implements ISubstrateConfig {
	/**
	 * 432000000 ms is 5 × 24 × 3600 × 1000, i.e. five days.
	 */
	public static final long DEFAULT_CACHING_DURATION = 432000000; // 5d
	public static final LogisticOrder DEFAULT_DROP_ORDER = LogisticOrder.DROP;
	public static final LogisticOrder DEFAULT_ASSIMILATION_ORDER =	LogisticOrder.OPERATIVE;
	public static final Class<? extends MDStorageSubstrate> DEFAULT_SERIALIZATION_TYPE =  JOGridSubstrate.class;

	public Class<? extends MDStorageSubstrate> substrateClass;
	public String providerId = null;
	/**
	 * -1 marks a timestamp that has not been set yet.
	 */
	public long providerTimestamp = -1;
	public long assimilationTimestamp = -1;
	public String timeType;
	/**
	 * The empty constructor keeps this LEAVE value.
	 */
	public LogisticOrder assimilationOrder = LogisticOrder.LEAVE;
	public long operativeInterval = -1;
	public LogisticOrder dropOrder = LogisticOrder.DROP;
	public boolean isTriggering = false;
	public Map<String, String> attributes;
	public boolean isInputFolder = false;

	public StorageSubstrateConfig() {
		// Only the empty constructor creates a map; the other constructors store whatever map is
		// passed in, including null.
		this.attributes=new HashMap<>();
	}

	/**
	 * Copies field by field through the full constructor. The attributes map is passed by
	 * reference, so the copy and the source share one map and an attribute put on either is seen
	 * by both.
	 */
	public StorageSubstrateConfig(StorageSubstrateConfig that) {
		this(that.substrateClass, that.providerId, that.providerTimestamp,
				that.assimilationTimestamp, that.timeType, that.assimilationOrder,
				that.operativeInterval, that.dropOrder, that.isTriggering,
				that.attributes, that.isInputFolder);
	}
	/**
	 * Same value as getTimeType(), without the get prefix.
	 */
	public String timeType(){
		return this.timeType;
	}

	@Override
	public Class<? extends MDStorageSubstrate> getReaderClass() {
		return substrateClass;
	}

	@Override
	public void putAttribute(String key, String value) {
		this.attributes.put(key, value);
	}

	@Override
	public String getAttribute(String key) {
		return this.attributes.get(key);
	}

	/**
	 * Names the constructor parameters in order so bean-aware tools can map properties onto this
	 * constructor; the list must stay in step with the parameter order.
	 */
	@ConstructorProperties({ "substrateClass", "providerId", "providerTimestamp",
			"assimilationTimestamp", "timeType", "assimilationOrder",
			"operativeInterval", "dropOrder", "isTriggering",
			"attributes", "isInputFolder"})
	public StorageSubstrateConfig(Class<? extends MDStorageSubstrate> substrateClass, String providerId,
			long providerTimestamp, long assimilationTimestamp, String timeType,
			LogisticOrder assimilationOrder, long operativeInterval,
			LogisticOrder dropOrder, boolean isTriggering, Map<String, String> attributes,
			boolean isInputFolder) {
		super();
		this.substrateClass = substrateClass;
		this.providerId = providerId;
		this.providerTimestamp = providerTimestamp;
		this.assimilationTimestamp = assimilationTimestamp;
		this.timeType = timeType;
		this.assimilationOrder = assimilationOrder;
		this.operativeInterval = operativeInterval;
		this.dropOrder = dropOrder;
		this.isTriggering = isTriggering;
		// Stored as given, not copied.
		this.attributes = attributes;
		this.isInputFolder = isInputFolder;
	}

	public Class<? extends MDStorageSubstrate> getSubstrateClass() {
		return substrateClass;
	}

	@Override
	public String getProviderId() {
		return providerId;
	}

	@Override
	public long getProviderTimestamp() {
		return providerTimestamp;
	}

	@Override
	public long getAssimilationTimestamp() {
		return assimilationTimestamp;
	}

	@Override
	public String getTimeType() {
		return timeType;
	}

	@Override
	public LogisticOrder getAssimilationOrder() {
		return assimilationOrder;
	}

	@Override
	public long getOperativeInterval() {
		return operativeInterval;
	}

	@Override
	public LogisticOrder getDropOrder() {
		return dropOrder;
	}

	@Override
	public boolean isTriggering() {
		return this.isTriggering;
	}

	@Override
	public boolean isInputFolder() {
		return isInputFolder;
	}



}
