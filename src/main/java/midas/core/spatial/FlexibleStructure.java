/*
 * Builds a growable spatial structure that starts from copies of another structure's time and
 * surface axes. It can then absorb further structures that share its projecter. Axes are held as
 * FlexibleAxis at the default precision of 5, and appending adds only coordinates not already
 * present. contains and equals both compare the projecter and the two axes.
 */
package midas.core.spatial;

import midas.core.interners.referencing.Reference;
import midas.core.spatial.projections.IGridProjecter;
import midas.core.tagging.MDTaggedType;

/**
 * Holds global and data-source local, addable, expandable {@link ISpatialStructure}.
 * 
 */
public class FlexibleStructure extends MDTaggedType implements ISpatialStructure {

	private FlexibleAxis<MDTime> times;
	private FlexibleAxis<GeodeticSurface> surfaces;
	private Reference<IGridProjecter> projecter;

	private static final long serialVersionUID = 6553216156197978251L;
	
	/**
	 * Create a structure from the axes and projecter of the given one.
	 */
	public FlexibleStructure(ISpatialStructure initialStructure) {
		super(initialStructure.getTags());
		// The axes are rebuilt at DataCoord.DEFAULT_PRECISION regardless of the source axes'
		// precision. The projecter reference is kept exactly as given.
		this.times = new FlexibleAxis<>(DataCoord.DEFAULT_PRECISION, initialStructure.times());
		this.surfaces = new FlexibleAxis<>(DataCoord.DEFAULT_PRECISION, initialStructure.surfaces());
		this.projecter = initialStructure.projecter();
	}

	/**
	 * Expand this structure with any unique value from that one.
	 */
	public void appendStructure(ISpatialStructure structure) { 
		// The projecter check runs before any axis is touched, so a mismatch leaves this structure
		// unchanged.
		if(!structure.projecter().equals(this.projecter)) {
			System.out.println(structure.projecter() + " : " + this.projecter);
			throw new IllegalArgumentException("Cannot append incompatible structure " + structure);
		}
		// Times are appended before surfaces. appendAxis throws on a type or unit mismatch, so if
		// the surfaces step throws, the times axis has already grown.
		this.times.appendAxis(structure.times()); 
		this.surfaces.appendAxis(structure.surfaces()); 
	}
	
	@Override
	public MDAxis<MDTime> times() { return times; }

	@Override
	public MDAxis<GeodeticSurface> surfaces() { return surfaces; }

	@Override
	public Reference<IGridProjecter> projecter() { return projecter; }
	
	/**
	 * Whether the given structure shares the projecter and all its coordinates are contained in this
	 */
	public boolean contains(ISpatialStructure structure) {
		// Checks stop at the first mismatch. Containment is one-way: this structure may hold extra
		// coordinates that the given one lacks.
		if(!structure.projecter().equals(this.projecter())) return false;
		if(!times.contains(structure.times())) return false;
		if(!surfaces.contains(structure.surfaces())) return false;
		return true;
	}
	
	@Override
	public boolean equals(Object o) {
	    if(o == null) return false;
	    if(o == this) return true;
	    if(!(o instanceof ISpatialStructure)) return false;
	    var that = (ISpatialStructure) o;
		return times().equals(that.times()) && surfaces().equals(that.surfaces()) && projecter().equals(that.projecter());
	}
	
	@Override
    public String toString() {
        StringBuilder sb = new StringBuilder().append("|");
        sb.append(this.times()).append("|");
        sb.append(this.surfaces()).append("|");
        sb.append(this.projecter()).append("|");
        return sb.toString();
    }

	@Override
	public String id() {
		// This structure defines no id, so calling id() always throws.
		throw new UnsupportedOperationException();
	}
	


}
