/*
 * Carries one queue operation on a process for the production service: prioritize, move one step,
 * or remove. The process is identified by its descriptor. Only the static factories can build a
 * message, and each one pairs an action with the value that action needs. For PRIORITIZE, value is
 * the requested priority. For MOVE_IN_QUEUE, it is +1 for up or -1 for down. For REMOVE, it is
 * UNDEFINED_PRIORITY.
 */
package midas.core.triggers.facet;

import midas.core.calculation.ProcessDescriptor;

public class ProcessQueueMessage implements ProductionMessage {

    /**
     * Both this and MOVE_DOWN_IN_QUEUE are -1. A value of -1 can therefore mean "no value" or
     * "move down", so a receiver has to check getAction() before reading getValue().
     */
    public static final int UNDEFINED_PRIORITY = -1;
    public static final int MOVE_UP_IN_QUEUE = 1;
    public static final int MOVE_DOWN_IN_QUEUE = -1;
    
    public enum ProcessQueueAction {
        PRIORITIZE, MOVE_IN_QUEUE, REMOVE
    }
    
    /**
     * Create a prioritize message.
     */
    public static ProcessQueueMessage createPrioritizeMessage(ProcessDescriptor desc, double priority) {
        return new ProcessQueueMessage(desc, priority, ProcessQueueAction.PRIORITIZE);
    }
    
    public static ProcessQueueMessage createRemoveMessage(ProcessDescriptor desc) {
        return new ProcessQueueMessage(desc, ProcessQueueAction.REMOVE);
    }
    
    public static ProcessQueueMessage createUpInQueueMessage(ProcessDescriptor desc) {
        // For example, an up message has action MOVE_IN_QUEUE and value 1.0, and a down message
        // has value -1.0.
        return new ProcessQueueMessage(desc, MOVE_UP_IN_QUEUE, ProcessQueueAction.MOVE_IN_QUEUE);
    }
    
    public static ProcessQueueMessage createDownInQueueMessage(ProcessDescriptor desc) {
        return new ProcessQueueMessage(desc, MOVE_DOWN_IN_QUEUE, ProcessQueueAction.MOVE_IN_QUEUE);
    }
    
    private ProcessQueueMessage(ProcessDescriptor desc, ProcessQueueAction action) {
        this.action = action;
        this.desc = desc;
        // Removal needs no number, so the sentinel fills the field.
        this.value = UNDEFINED_PRIORITY;
    }
    
    private ProcessQueueMessage(ProcessDescriptor desc, double value, ProcessQueueAction action) {
        this.desc = desc;
        this.value = value;
        this.action = action;
    }
    
    public ProcessQueueAction getAction() {
        return this.action;
    }
    
    
    public ProcessDescriptor getDesc() {
        return this.desc;
    }
    
    public double getValue() {
        return this.value;
    }
    
    private ProcessQueueAction action;
    private ProcessDescriptor desc;
    
    private double value;
    
    private static final long serialVersionUID = 8914279186751313821L;
    
    
}
