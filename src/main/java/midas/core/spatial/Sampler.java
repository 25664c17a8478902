/*
 * Declares an empty public class with no fields or behaviour.
 */
package midas.core.spatial;

public class Sampler
{
}
