package midas.core.service;

public interface FacetListener {

	/**
	 * Fired when new facet appears.
	 * @param facet the added facet
	 * @param collocutor the collocutor
	 */
	void facetAvailable(Facet facet, Collocutor collocutor);

	/**
	 * Fired when facet is going to disappear.
	 * @param facet the facet
	 * @param collocutor the collocutor
	 */
	void facetUnavailable(Facet facet, Collocutor collocutor);

	default void dispose() {}

}
