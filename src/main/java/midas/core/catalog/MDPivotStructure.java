/*
 * Accumulates the spatial structures seen for one product at one pivot timestamp. They are grouped
 * first by grid projecter and then by surface type, and each group is merged into a single
 * FlexibleStructure. Every time coordinate seen is also collected. addStructure and
 * getStructureGroup share the object's lock, but getTimesGroup hands out the live set. Instances
 * order by start time.
 */
package midas.core.catalog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import midas.core.interners.referencing.Reference;
import midas.core.spatial.FlexibleStructure;
import midas.core.spatial.ISpatialStructure;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.projections.IGridProjecter;

public class MDPivotStructure implements Comparable<MDPivotStructure> {
	private long timestamp;
	private ProductID product;

	/** Range start time based on timestamp pivot */
	private long startTime;

	/** Range end time based on timestamp pivot */
	private long endTime;

	private Map<Reference<IGridProjecter>, Map<String, FlexibleStructure>> structures;
	private Set<MDTime> timesGroup;

	public MDPivotStructure(long timestamp, ProductID product) {
		this.timestamp = timestamp;
		this.product = product;

		this.startTime = timestamp;
		// The range starts at the pivot timestamp and is open-ended; nothing in this class narrows
		// it.
		this.endTime = Long.MAX_VALUE;
		this.structures = new HashMap<>();
		this.timesGroup = new HashSet<>();
	}

	@Override
	public int compareTo(MDPivotStructure that) {
		// Only startTime is compared, so two structures with equal start times compare as 0 even
		// for different products.
		return Long.compare(startTime, that.startTime);
	}

	public long startTime() {
		return startTime;
	}

	public long endTime() {
		return endTime;
	}

	public synchronized void addStructure(ISpatialStructure structure) {
		// Modify time stamp collection
		for (int aidx = 0; aidx < structure.times().size(); aidx++)
			timesGroup.add(structure.times().coord(aidx));

		String surfaceType = structure.surfaces().type();
		Reference<IGridProjecter> newProjecter = structure.projecter();

		Map<String, FlexibleStructure> projecterStructures = structures.get(newProjecter);
		if (projecterStructures == null) {
			structures.put(newProjecter, projecterStructures = new HashMap<>());
		}

		FlexibleStructure existingStructure = projecterStructures.get(surfaceType);
		if (existingStructure == null) {
			// The first structure for a projecter and surface type seeds a new FlexibleStructure;
			// later ones are appended unless it already contains them.
			projecterStructures.put(surfaceType, existingStructure = new FlexibleStructure(structure));
			return;
		} else if (existingStructure.contains(structure)) {
			return;
		} else {
			existingStructure.appendStructure(structure);
		}
	}

	public synchronized ISpatialStructure getStructureGroup(Reference<IGridProjecter> projecter, String label) {
		Map<String, FlexibleStructure> projecterStructures;

		if (projecter == null)
			projecterStructures = structures.isEmpty() ? null : structures.values().iterator().next();
		else
			projecterStructures = structures.get(projecter);

		if (projecterStructures == null)
			return null;

		return projecterStructures.get(label);
	}

	public Set<MDTime> getTimesGroup() {
		// Returns the live set, which later addStructure calls keep changing outside the caller's
		// control.
		return timesGroup;
	}

	@Override
	public String toString() {
		return "pivot structure for " + product + " " + timestamp;
	}

}
