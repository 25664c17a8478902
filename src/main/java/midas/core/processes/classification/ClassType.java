/*
 * Four-valued classification ordered UNDEFINED < GREEN < YELLOW < RED, with or, and and not to
 * combine values.
 */
package midas.core.processes.classification;

public enum ClassType {
	UNDEFINED,
	GREEN,
	YELLOW,
	RED;
	
	/**
	 * Returns the higher of the two values, e.g. or(GREEN, YELLOW) is YELLOW.
	 */
	public static ClassType or(ClassType t1, ClassType t2) {
		if (t1 == RED || t2 == RED)
			return RED;
		if (t1 == YELLOW || t2 == YELLOW)
			return YELLOW;
		if (t1 == GREEN || t2 == GREEN)
			return GREEN;
		return UNDEFINED;
	}
	
	/**
	 * UNDEFINED wins outright; otherwise returns the lower value, e.g. and(GREEN, RED) is GREEN.
	 */
	public static ClassType and(ClassType t1, ClassType t2) {
		if (t1 == UNDEFINED || t2 == UNDEFINED)
			return UNDEFINED;
		if (t1 == GREEN || t2 == GREEN)
			return GREEN;
		if (t1 == YELLOW || t2 == YELLOW)
			return YELLOW;
		return RED;
	}
	
	/**
	 * Swaps RED and GREEN; YELLOW and UNDEFINED map to themselves.
	 */
	public static ClassType not(ClassType t) {
		if (t == UNDEFINED)
			return UNDEFINED;
		if (t == RED)
			return GREEN;
		if (t == YELLOW)
			return YELLOW;
		return RED;
	}
}
