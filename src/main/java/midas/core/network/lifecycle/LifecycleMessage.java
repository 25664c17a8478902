package midas.core.network.lifecycle;

import midas.core.network.MDMessage;

/**
 * This class represents messages passing between server and clients on
 * lifecycle stages: authentication, capsUpdate, things like that.
 */
public interface LifecycleMessage extends MDMessage {


}
