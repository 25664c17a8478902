/*
 * Receives each object that a query finds; by default, clear does nothing.
 */
package midas.core.spatial.index;

public interface ISpatialSensor<O> {

    public boolean objectFound(O object);

    default public void clear(){
    }
}
