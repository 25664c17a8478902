/*
 * Shared unit constants for atmospheric and time quantities, plus a fallback for unit strings that
 * cannot be parsed. The fallback logs each distinct string once and substitutes a dimensionless
 * unit.
 */
package midas.core.util;

import java.util.HashSet;
import java.util.Set;

import javax.measure.unit.SI;
import javax.measure.unit.Unit;

import midas.core.profiler.Health;

public class MDUnits {

	@SuppressWarnings("rawtypes")
	public static final Unit<?> SIGMA = SI.PASCAL.divide(SI.PASCAL);

	@SuppressWarnings("rawtypes")
	public static final Unit<?> DEGREES = SI.RADIAN.times(2*Math.PI).divide(360.0);

	@SuppressWarnings("rawtypes")
	public static final Unit<?> PVU = SI.KELVIN.times(SI.METRE).times(SI.METRE).divide(SI.KILOGRAM).divide(SI.SECOND);

	@SuppressWarnings("rawtypes")
	public static final Unit<?> HECTOPASCAL = SI.PASCAL.times(100);

	@SuppressWarnings("all")
	public static final Unit<?> MILLISECOND = SI.SECOND.divide(1000);
	@SuppressWarnings("all")
	public static final Unit<?> MINUTE = SI.SECOND.times(60);
	@SuppressWarnings("all")
	public static final Unit<?> HOUR = SI.SECOND.times(60*60);
	@SuppressWarnings("all")
	public static final Unit<?> DAY = SI.SECOND.times(24*60*60);

	@SuppressWarnings("rawtypes")
	public static final Unit<?> UNITLESS = null;
	/**
	 * Distinct unit strings already reported, shared by every caller so each is logged only once.
	 */
	private static Set<String> unrecognized = new HashSet<String>();

	public static Unit<?> unrecognized(String unitsString){
		String interned = unitsString.intern();
		if(!unrecognized.contains(interned)){
			Health.undefined("Failed to recognize unit string ["+unitsString+"]");
			unrecognized.add(interned);
		}
		// Callers always get a dimensionless unit back, whether or not the string was reported
		// before.
		return Unit.ONE;
	}


}
