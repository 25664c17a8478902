/*
 * Configuration that builds a spatial structure from its own settings.
 */
package midas.core.spatial;

public interface SpatialStructureConf 
{
	ISpatialStructure createStructure();
}
