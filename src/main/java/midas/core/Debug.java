package midas.core;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;

import midas.core.interners.referencing.Reference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class defines a set of methods used for debugging purposes only.
 */
public class Debug {

  private static final Logger log = LoggerFactory.getLogger(Debug.class);

/**
 * Checks that a supplied reference object is valid.
 * @param reference The reference to check
 * @return Whether the reference is valid
 * @throws NullPointerException If the reference canot be dereferenced
 */
  public static boolean validateReference(Reference<?> reference) {
    // This never returns false: a reference that resolves to null throws instead, so callers can
    // use it inside assert statements.
    if(reference.get()==null) {
      throw new NullPointerException("Cannot find value for reference "+reference);
    }
    return true;
  }

/**
 * Utility method for debug-logging.
 */
  public static void log(String message) {
    log.debug(message);
  }

   /**
   * Reconfigures log level so just everything is being logged.
   */
  public static void maxJavalog() {
    java.util.logging.Logger log = LogManager.getLogManager().getLogger("");
    log.setLevel(Level.FINEST);
    // Each root handler is lowered too, because a handler's own level still filters records that
    // the logger lets through.
    for(Handler h : log.getHandlers()) {
      h.setLevel(Level.FINEST);
    }
  }

}
