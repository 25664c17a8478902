/*
 * Declares lookups that return a ProviderID, either from another ProviderID or from a name.
 */
package midas.core.catalog;

public interface IProviders {
	ProviderID getProvider(ProviderID provider);

	ProviderID get(String name);
}
