/*
 * Plain holder of a surface id string and its type string.
 */
package midas.core.spatial.config;

public class SurfaceConfig {

	public String id;
	public String type;
}
