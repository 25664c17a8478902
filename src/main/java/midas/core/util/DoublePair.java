/*
 * Mutable holder for two doubles, exposed as public fields i and j.
 */
package midas.core.util;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;

@AllArgsConstructor(onConstructor = @__({@ConstructorProperties({"i", "j"})}))
public class DoublePair {
    public double i;

    public double j;
}
