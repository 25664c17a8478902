/*
 * Configuration that builds an IGridProjecter on request.
 */
package midas.core.spatial.projections;

public interface ProjectorConf{ 

    IGridProjecter createProjecter(); 

}
