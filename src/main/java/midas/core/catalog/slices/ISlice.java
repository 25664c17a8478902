/*
 * Declares an empty interface, so implementing types gain no methods from it.
 */
package midas.core.catalog.slices;

public interface ISlice {
}
