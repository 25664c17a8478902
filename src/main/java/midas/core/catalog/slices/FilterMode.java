/*
 * Enumerates three filter modes: ALL, SHARED and SPECIFIC.
 */
package midas.core.catalog.slices;

public enum FilterMode {
	ALL,
	SHARED,
	SPECIFIC
}
