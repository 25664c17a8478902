/*
 * Float floor and ceiling as int, computed through Math's double versions.
 */
package midas.core.util;

public class FastMath {

	public static int floor(float v) {
		return (int) Math.floor(v);
	}

	public static int ceil(float v) {
		return (int) Math.ceil(v);
	}
}
