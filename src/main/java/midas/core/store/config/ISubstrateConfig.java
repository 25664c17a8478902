/*
 * Describes what a storage substrate configuration exposes: provider identity and timestamps,
 * assimilation and drop orders, the substrate class to use, free-form string attributes and a copy
 * method.
 */
package midas.core.store.config;

import midas.core.store.MDStorageSubstrate;

public interface ISubstrateConfig { 


	public String getProviderId();
	public long getProviderTimestamp();
	public long getAssimilationTimestamp();
	public long getOperativeInterval();
	public LogisticOrder getAssimilationOrder();
	public boolean isTriggering();
	public LogisticOrder getDropOrder();
	public boolean isInputFolder();
	public Class<? extends MDStorageSubstrate> getReaderClass();
	public String getTimeType();
	public void putAttribute(String name, String value);
	public String getAttribute(String name);
	
	/**
	 * Creates a copy of this configuration.
	 * @return
	 */
	public abstract ISubstrateConfig copy();
}
