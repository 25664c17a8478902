/*
 * Hands out grid projecters as references, looked up either by a string hash or by a projector
 * configuration.
 */
package midas.core.spatial;

import midas.core.interners.referencing.Reference;
import midas.core.spatial.projections.IGridProjecter;
import midas.core.spatial.projections.ProjectorConf;

public interface IProjectors
{
	Reference<IGridProjecter> get(String hash);
	
	Reference<IGridProjecter> get(ProjectorConf config);
}
