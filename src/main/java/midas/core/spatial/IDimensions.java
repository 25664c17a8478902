/*
 * Single access point for the provider, axis, structure and projector registries, plus
 * per-provider lookups of product configuration, unification tables and product names. Settings
 * arrive as string properties through init.
 */
package midas.core.spatial;

import java.util.Map;

import midas.core.catalog.IProviders;
import midas.core.catalog.ProviderID;
import midas.core.spatial.config.ProductConfig;
import midas.core.spatial.config.UnificationTable;

public interface IDimensions
{
	void init(Map<String, String> properties);
	
	IProviders providers();

	IAxes axes();
	
	IStructures structures();

	IProjectors projectors();

	ProductConfig getProduct(ProviderID pid, String name);

	UnificationTable table(ProviderID pid);

	String getUnproductName(ProviderID pid, ProductID pName, SurfaceID sid);
	
	/**
	 * Same lookup as the three-argument form, with an added universalSrc string.
	 */
	String getUnproductName(ProviderID pid, ProductID pName, SurfaceID sid, String universalSrc);

}
