/*
 * Abstract reference manager specialised to configuration objects, adding no members.
 */
package midas.core.config.module;

public abstract class ConfigurationStore
         extends AbstractReferenceManager<MDConfigObject>{

}
