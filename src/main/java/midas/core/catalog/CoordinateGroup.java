package midas.core.catalog;

import java.util.Set;

import midas.core.interners.MDInterner;
import midas.core.interners.referencing.Reference;
import midas.core.spatial.projections.IGridProjecter;
import midas.core.store.object.MDMetadataObject;
import midas.core.tagging.MDTaggedType;

/**
 * Class whose instances correspond to unique tags for Coordinate surfaces such as grids.
 * Surface IDs used with different coordinate groups will always be different.
 * It is assumed that the surface coordinates used with the same coordinate group will only vary
 * along one dimension, for example the vertical axis. 
 * 
 */
@MDInterner.Internee(clazz=CoordinateGroup.class, id="cache/groups", isCache=true)
public class CoordinateGroup extends MDTaggedType implements MDMetadataObject {

  /** Wildcard group used as a query matching everything. */
  public static final CoordinateGroup ANY = new CoordinateGroup("ANY", null, "ANY", null);

  /**
   * Unique identifier of the group.
   */
  private String id;

  /** Identifier of the dimensional information related to the sampling points in its grid and its dimensions (X,Y) */
  private String cdfId;

  /** 
   * A reference to an instance of IGridProjecter which provides the direct means to both project grid coordinates to world coordinates
   * or the opposite, project world coordinates to grid coordinates
   */
  private Reference<IGridProjecter> projecter;

  private CoordinateGroup(String id) {
    this(id, null, null, null);
  }

  public CoordinateGroup(String id, Set<String> tags, String cdfId, Reference<IGridProjecter> projecter) {
    super(tags);
    this.id = id;
    this.cdfId = cdfId; // TODO add as required next field?
    this.projecter = projecter;
  }
  
  public CoordinateGroup(String groupId, String cdfId, Reference<IGridProjecter> projecter) {
    this(groupId, null, cdfId, projecter);
  }

  @Override
  public String id() { return id; }

  @Override
  public int hashCode() {
    // As we know id's are unique, we can use the id hashcode.
    return this.id.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    // As we know id's are unique, we can compare by id.
    if(this==o) {
      return true;
    }
    if(o==null) {
      return false;
    }
    if(!(o instanceof CoordinateGroup)) {
      throw new IllegalArgumentException("Cannot compare");
    }
    CoordinateGroup that = (CoordinateGroup)o;
    return this.id.equals(that.id);
  }   
    
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "CoordinateGroup(id=" + this.getId() + ", cdfId="+this.getCdfId()+", projecter=" + this.getProjecter() + ")";
  }
  
  public String getId() {
    return this.id;
  }
  
  public String getCdfId() {
    return this.cdfId;
  }
  
  public Reference<IGridProjecter> getProjecter() {
    return this.projecter;
  }

  private static final long serialVersionUID = 3377823159841448710L;

}
