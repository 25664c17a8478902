package midas.core.network.lifecycle;

/**
 * Sent to a server in order to request it for its capabilities.
 */
public class CapsSyncRequestMessage implements LifecycleMessage {
    private static final long serialVersionUID = -7337594534922428768L;

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getClass().getSimpleName());
        return sb.toString();
    }
}
