package midas.core.util;

/**
 * Utility class for measurement handling
 *
 */
public class Measures {
	
}
