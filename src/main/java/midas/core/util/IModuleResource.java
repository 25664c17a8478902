/*
 * Contract for module resources, declaring a load step and a dispose step.
 */
package midas.core.util;

public interface IModuleResource {

    public void load();

    public void dispose();
}
