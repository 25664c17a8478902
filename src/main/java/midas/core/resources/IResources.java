/*
 * Contract for a registry of module resources that are loaded, fetched by type and disposed.
 */
package midas.core.resources;

import midas.core.util.IModuleResource;

public interface IResources {

	public void load();

	public <R extends IModuleResource> R getResource(Class<R> type);

	public void dispose();

}
