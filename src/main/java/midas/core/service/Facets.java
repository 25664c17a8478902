/*
 * Guice module with an empty configure whose @Provides method returns null for Facet.
 */
package midas.core.service;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;

public class Facets extends AbstractModule {
	@Provides
	public Facet get() {
		return null;
	}

	@Override
	protected void configure() {
	}
}
