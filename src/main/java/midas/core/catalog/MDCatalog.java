/*
 * Declares a catalog of MDID entries: callers get a pivot from a provider name and a timestamp,
 * then use it with a time, product, surface and coordinate group to look entries up. Entries are
 * added or removed one at a time, and listeners can be registered.
 */
package midas.core.catalog;

import java.util.List;
import java.util.Map;
import java.util.Set;

import midas.core.catalog.config.CatalogConfig;
import midas.core.spatial.IDimensions;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;

public interface MDCatalog {

	MDPivot getPivot(String providerName, long timestamp);

	Map<ProductID, List<MDID>> get(MDPivot pivot, MDTime time);

	MDID get(MDPivot pivot, CoordinateGroup group, MDTime time, ProductID product, SurfaceID surface);

	Timelines history();

	void add(MDID mdid, boolean isTriggering);

	void remove(MDID mdid);

	void addListener(CatalogListener listener);

	void removeListener(CatalogListener listener);

	Set<MDID> getIndex(long minTime, long maxTime);

	IDimensions dimensions();

	void clear();

	CatalogConfig config();

}
