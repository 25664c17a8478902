/*
 * Something placed in the index supplies its shape as an Area, along with an integer priority.
 */
package midas.core.spatial.index;

public interface ISpatialObject {

    public Area getArea();

    public int getPriority();

}
