/*
 * Builds labels by ${name} substitution with StrSubstitutor and converts each label part to and
 * from text. The constructor fixes provider, basetime, foretime, surface and aoi plus caller
 * parameters for repeated createLabel calls. The static createLabel builds a one-shot map that
 * also holds product and takes the AOI from a projecter. Each from* method reads back what its to*
 * partner writes.
 */
package midas.core.catalog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import midas.core.spatial.AOI;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;
import midas.core.spatial.projections.IGridProjecter;

import org.apache.commons.lang3.text.StrSubstitutor;

public class LabelGenerator {
	private static final String VAR_SURFACE = "surface";
	private static final String VAR_BASETIME = "basetime";
	private static final String VAR_FORETIME = "foretime";
	private static final String VAR_AOI = "aoi";
	private static final String VAR_PROVIDER = "provider";
	private static final String VAR_PRODUCT = "product";

	/**
	 * Shared static formatter with minute precision and a two-digit year, so fromBasetimeString
	 * recovers a timestamp truncated to the minute.
	 */
	public static final DateFormat PIVOT_FMT = new SimpleDateFormat("dd-MM-yy_HH-mm");
	private StrSubstitutor substitutor;

	public LabelGenerator(MDPivot pivot, MDTime time, SurfaceID surface, AOI aoi, Map<String, String> params) {
		Map<String, String> variables = new HashMap<>();
		variables.put(VAR_PROVIDER, toProviderString(pivot.provider()));
		variables.put(VAR_BASETIME, toBasetimeString(pivot.timestamp()));
		variables.put(VAR_FORETIME, toForetimeString(time));
		variables.put(VAR_SURFACE, toSurfaceString(surface));
		variables.put(VAR_AOI, aoi.getName());
		// Extra parameters may add names such as product, which the constructor does not set, but
		// may not replace a built-in name: a clash throws IllegalArgumentException.
		if (params != null)
			for (String name : params.keySet()) {
				if (variables.containsKey(name))
					throw new IllegalArgumentException("Variable " + name + " already registered");
				variables.put(name, params.get(name));
			}
		substitutor = new StrSubstitutor(variables);
	}

	public static String createLabel(String template,
			MDPivot pivot,
			MDTime time,
			SurfaceID surfaceId,
			IGridProjecter projecter,
			String productId) {
		Map<String, String> variables = new HashMap<>();
		variables.put(VAR_PROVIDER, toProviderString(pivot.provider()));
		variables.put(VAR_BASETIME, toBasetimeString(pivot.timestamp()));
		variables.put(VAR_FORETIME, toForetimeString(time));
		variables.put(VAR_SURFACE, toSurfaceString(surfaceId));
		variables.put(VAR_AOI, projecter.getAoi().getName());
		variables.put(VAR_PRODUCT, productId);
		StrSubstitutor substitutor = new StrSubstitutor(variables);
		return substitutor.replace(template);
	}

	public String createLabel(String template) {
		return substitutor.replace(template);
	}

	public static String toProviderString(ProviderID provider) {
		return provider.toString();
	}

	public static ProviderID fromProviderString(String providerStr) {
		return ProviderID.get(providerStr);
	}

	public static String toBasetimeString(long timestamp) {
		return PIVOT_FMT.format(timestamp);
	}

	public static long fromBasetimeString(String basetimeStr) {
		try {
			// The checked ParseException is wrapped so callers need no throws clause.
			return PIVOT_FMT.parse(basetimeStr).getTime();
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	public static String toProductString(ProductID product) {
		return product.toString();
	}

	public static ProductID fromProductString(String productStr) {
		return ProductID.get(productStr);
	}

	public static String toForetimeString(MDTime foretime) {
		return foretime.hourOffsetStr();
	}

	public static MDTime fromForetimeString(String foretimeStr) {
		// The text is read as a whole number of hours; "6" gives an interval from 0 to 6 ×
		// 3,600,000 = 21,600,000 ms. Non-integer text throws NumberFormatException.
		long hours = Integer.parseInt(foretimeStr);
		return new MDTime(MDTime.INTERVAL, 0L, hours * 3600L * 1000L, -1);
	}

	public static String toSurfaceString(SurfaceID surface) {
		// A null surface maps to a null value rather than throwing.
		return surface == null ? null : surface.getId();
	}

	public static SurfaceID fromSurfaceString(String surfaceStr) {
		return SurfaceID.parseId(surfaceStr);
	}

}
