/*
 * Base Guice module whose configure step binds itself as the Capabilities instance, binds IChatHub
 * to ChatHub, and then calls the subclass's initFacets. Subclasses call bindFacet from initFacets
 * to record each facet and optionally bind its listener class. Because facets are only collected
 * while configure runs, getFacets is empty until the module has been installed.
 */
package midas.core.config;

import com.google.inject.AbstractModule;

import java.util.LinkedList;
import java.util.List;

import midas.core.service.ChatHub;
import midas.core.service.Facet;
import midas.core.service.FacetListener;
import midas.core.service.IChatHub;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * Contains the list of capabilities provided by this module.
 * Concrete subclasses create the list of facets provided by this capability and modules they inject.
 */
public abstract class Capabilities extends AbstractModule {

	private static final Logger log = LoggerFactory
			.getLogger(Capabilities.class);
	
	public static final String TOPIC_LIFECYCLE = "LifeCycle"; //$NON-NLS-1$
	public static final String TOPIC_CATALOG = "GridCatalog"; //$NON-NLS-1$
	public static final String TOPIC_CONFIGURATION = "Configuration"; //$NON-NLS-1$
	public static final String TOPIC_BUFFERS = "GridBuffer"; //$NON-NLS-1$
	public static final String TOPIC_PRODUCTION = "Production"; //$NON-NLS-1$

	public static Facet LIFECYCLE = Facet.create(1, TOPIC_LIFECYCLE);
	public static Facet CONFIGURATION = Facet.create(2, TOPIC_CONFIGURATION);
	public static Facet CATALOG = Facet.create(3, TOPIC_CATALOG);
	public static Facet BUFFERS = Facet.create(4, TOPIC_BUFFERS);
	public static Facet PRODUCTION = Facet.create(5, TOPIC_PRODUCTION);

	/**
	 * Filled only by bindFacet; getFacets hands out this same list object.
	 */
	protected List<Facet> facets = new LinkedList<>();

	/**
	 * A null handler type records the facet with no binding; otherwise the handler is built when
	 * the injector is created.
	 */
	protected void bindFacet(Facet facet, Class<? extends FacetListener> facetType) {
		if(facetType != null ) {
			bind(facetType).asEagerSingleton(); 
			log.trace("Bound facet " + facet + " to handler " + facetType);
		} else {
			log.trace("Bound facet " + facet);
		}
		facets.add(facet);
	}		

	public abstract void initFacets();

	@Override
	public void configure() {
		// Injected classes can then reach this module and its facet list.
		bind(Capabilities.class).toInstance(this);
		bind(IChatHub.class).to(ChatHub.class);

		initFacets();
	}

	public List<Facet> getFacets() {
		return facets;
	}

}
