/*
 * Finds or creates spatial structures and coordinate groups in the metadata persister. Structure
 * lookups return references, and a structure built from a configuration is saved only when none
 * with its id is already stored. Coordinate groups are found by id or by projecter, and a stored
 * group is replaced only in one case.
 */
package midas.core.spatial;

import java.util.Set;

import midas.core.catalog.CoordinateGroup;
import midas.core.interners.referencing.Reference;
import midas.core.spatial.projections.IGridProjecter;
import midas.core.store.object.IMetadataPersister;

public class Structures
	implements IStructures
{

	private IMetadataPersister persister;
	
	public Structures(IMetadataPersister persister)
	{
		this.persister = persister;
	}

	
	@Override
	public Reference<ISpatialStructure> getStructure(GenericSpatialStructureConf conf)
	{
		Class<ISpatialStructure> type = ISpatialStructure.class;
		// The id is computed from the axes and the projecter only, so configurations that differ
		// only in tags resolve to the same stored structure.
		String structureId = SlicedGridStructure.id(conf.getTimeAxis(), conf.getSurfaceAxis(), 
				conf.getProjecter());
		ISpatialStructure structure = persister.get(structureId, type);
		
		Reference<ISpatialStructure> ref;
		if (structure == null)
		{
			structure = conf.createStructure();
			ref = persister.save(structure, type);
		}
		else
		{
			ref = persister.createReference(structure.id(), type);
		}
		return ref;		
	}

	@Override
	public Reference<ISpatialStructure> getStructure(String id)
	{
		// Builds a reference without checking that the id is stored.
		return persister.createReference(id, ISpatialStructure.class);
	}
	
	@Override
	public CoordinateGroup getCoordinateGroup(String groupId)
	{
		return persister.get(groupId, CoordinateGroup.class);
	}
	
	@Override
	public CoordinateGroup getCoordinateGroup(String groupId, String groupCDFid, Reference<IGridProjecter> projecter)
	{
		CoordinateGroup group = new CoordinateGroup(groupId, groupCDFid, projecter);
		
		CoordinateGroup existingGroup = persister.get(groupId, CoordinateGroup.class);
		
		if (existingGroup != null)
		{
			// A stored group is overwritten only when its CDF id is empty and the new one is not.
			// The newly built group is returned even when nothing was saved.
			if (!existingGroup.getCdfId().equals(groupCDFid))
			{
				//UPDATE EXISTING 
				if(existingGroup.getCdfId().isEmpty() && !groupCDFid.isEmpty())//couldn't map before but can now
					persister.save(group, CoordinateGroup.class);
			}
		}
		else
			persister.save(group, CoordinateGroup.class);
		
		return group;
	}
	
	@Override
	public CoordinateGroup getCoordinateGroup(IGridProjecter projecter)
	{
		Set<CoordinateGroup> groups = persister.getAll(CoordinateGroup.class);
		for (CoordinateGroup group : groups)
		{
			// Scans every stored group and dereferences each one's projecter, returning the first
			// match or null when none matches.
			if (group.getProjecter().get().equals(projecter))
				return group;
		}
		return null;
	}
}
