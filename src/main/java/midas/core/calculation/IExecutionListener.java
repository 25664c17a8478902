package midas.core.calculation;

/**
 * Listener interface for any object that wants to listen and react to updated ProcessDescriptors.
 */
public interface IExecutionListener {

  /**
   * Callback for newly added processes to the event queue.
   */
  public void sendProcessAdded(ProcessDescriptor newProcessInQueue);
  
  /**
   * Callback for processes that have been removed from the event queue.
   */
  public void sendProcessRemoved(ProcessDescriptor oldProcessInQueue);

  /**
   * Callback for updated processes that have been modified in the event queue. 
   */
  public void sendProcessUpdated(ProcessDescriptor oldProcessInQueue, ProcessDescriptor newProcessInQueue);

}
