/*
 * Supplies grid projecter references, creating and persisting a projecter the first time a
 * configuration is seen. Later requests with an equal configuration reuse that reference. Lookups
 * by id go straight to the persister and skip the cache.
 */
package midas.core.spatial;

import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;

import midas.core.interners.referencing.Reference;
import midas.core.spatial.projections.IGridProjecter;
import midas.core.spatial.projections.ProjectorConf;
import midas.core.store.object.IMetadataPersister;

public class Projectors
	implements IProjectors
{
	/**
	 * Keyed by configuration, so lookups depend on ProjectorConf's equals and hashCode. Entries
	 * are never removed.
	 */
	private Map<ProjectorConf, Reference<IGridProjecter>> projectersByConf = new HashMap<>();
	
	private IMetadataPersister persister;
		
	public Projectors(IMetadataPersister persister)
	{
		this.persister = persister;
	}
	
	@Override
	public Reference<IGridProjecter> get(ProjectorConf config)
	{
		Preconditions.checkNotNull(config);
		Reference<IGridProjecter> cachedProj = projectersByConf.get(config);
		if (cachedProj != null)
			return cachedProj;
		
		// On a cache miss, the projecter is built from the configuration and saved. The resulting
		// reference is stored so that equal configurations do not build and save it again.
		IGridProjecter projecter = config.createProjecter();
		Reference<IGridProjecter> ref = persister.save(projecter, IGridProjecter.class);
		projectersByConf.put(config, ref);
		return ref;
	}

	@Override
	public Reference<IGridProjecter> get(String projecterId)
	{
		// Asks the persister for a reference on each call, without consulting or filling the
		// configuration cache.
		return persister.createReference(projecterId, IGridProjecter.class);
	}
}
