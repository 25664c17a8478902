package midas.core.catalog.facet;

import midas.core.network.MDMessage;

/** All messages related to meteo catalog */
public interface CatalogMessage extends MDMessage {

}
