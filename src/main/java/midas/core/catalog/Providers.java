/*
 * Interns provider ids so that equal ids share one instance, and records each id it is given.
 * Every lookup, by object or by string, passes through getProvider.
 */
package midas.core.catalog;

import com.google.common.collect.Interner;
import com.google.common.collect.Interners;

import java.util.HashSet;
import java.util.Set;

/** Basic helper class to assess, store and retrieve MeteoProvider */
public class Providers implements IProviders {
	
	private Interner<ProviderID> interner = Interners.newStrongInterner(); 
	private Set<ProviderID> providers = new HashSet<>();
	
	@Override
	public ProviderID getProvider(ProviderID id) {
		providers.add(id);
		// The first instance seen for an id stays canonical, and later equal ids return it.
		return interner.intern(id);
	}
	
	@Override
	public ProviderID get(String id) {
		return getProvider(ProviderID.get(id));
	}

	public Set<ProviderID> getProviders() {
		return providers;
	}

}
