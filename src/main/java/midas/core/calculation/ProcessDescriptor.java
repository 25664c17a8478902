package midas.core.calculation;

import java.beans.ConstructorProperties;
import java.util.Comparator;
import java.util.Objects;

/**
 * Descriptor with all necessary information for calculating a process request.
 */
public class ProcessDescriptor implements Comparable<ProcessDescriptor> {

  /** Name of process to trigger upon this ProcessDescriptor */
  private String name;

  /** Associated timestamp for this processing request */
  private long timestamp;

  /** Priority level assigned to this ProcessDescriptor that can be used by a comparator to prioritize processing events */
  private double priority;

  /** A standard Comparator for events in the processing queue, order is from highest to lowest priority and then arrival order by time stamp and then alphabetically */
  public static Comparator<ProcessDescriptor> COMPARATOR = (desc1, desc2) -> {
    // Negating Double.compare puts higher priority first. For example, priorities 2.0 and 1.0
    // compare to 1, which negates to -1, so 2.0 sorts first. Ties fall back to the earlier
    // timestamp, then to the name.
    int result = -1 * Double.compare(desc1.getPriority(), desc2.getPriority());
    if(result == 0) {
      if(desc1.timestamp == desc2.timestamp) {
        result = desc1.name.compareTo(desc2.name);
      } else {
        result = Long.compare(desc1.timestamp, desc2.timestamp);
      }
    }
    return result;
  };
  
  @Override
  public int compareTo(ProcessDescriptor that) {
    // Natural ordering ignores priority and matches equals and hashCode, which use only name and
    // timestamp. When timestamps match, a null name throws NullPointerException.
    if(this.timestamp == that.timestamp) {
      return this.name.compareTo(that.name);
    } else {
      return Long.compare(this.timestamp, that.timestamp);
    }
  }

  /**
   * Checks whether this ProcessDescriptor equals a supplied Object.
   * The supplied Object should be a ProcessDescriptor. If not, the method returns false.
   * @param obj The Object to compare to
   * @return Whether the supplied object is equal to this one
   */
  @Override
  public boolean equals(Object obj) {
    if(obj==null) {
      return false;
    }
    if(!(obj instanceof ProcessDescriptor)) {
      return false;
    }
    ProcessDescriptor desc = (ProcessDescriptor)obj;
    // Priority is left out, so setPriority never changes equality or the hash of a descriptor held
    // in a hash-based collection.
    if(desc.name.equals(this.name) && desc.timestamp==this.timestamp) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, timestamp);
  }

  @ConstructorProperties({"name", "timestamp", "priority"})
  public ProcessDescriptor(String name, long timestamp, double priority) {
    this.name = name;
    this.timestamp = timestamp;
    this.priority = priority;
  }

  /**
   * Leaves name null, so equals and either ordering on such a descriptor can throw
   * NullPointerException.
   */
  public ProcessDescriptor() { }
  
  @Override
  public String toString() {
    return "ProcessDescriptor(name=" + this.getName() + ", timestamp=" + this.getTimestamp() + ", priority=" + this.getPriority() + ")";
  }
  
  public String getName() {
    return this.name;
  }
  
  public long getTimestamp() {
    return this.timestamp;
  }
  
  public double getPriority() {
    return this.priority;
  }

  public void setPriority(double priority) {
    this.priority = priority;
  }

}
