/*
 * Configuration object type that can produce a copy of itself.
 */
package midas.core.config.module;

import midas.core.interners.MDType;

public interface MDConfigObject extends MDType {

   MDConfigObject copy();
}
