/*
 * Describes a rectangular latitude/longitude area by a center and a half-width span on each axis,
 * so each bound is the center minus or plus the span. An AOI gets its name either explicitly or,
 * with the four-float constructor, from a key built from its rounded bounds. parseAOI turns such a
 * key back into a center and span. The name is what id() returns, and the class is registered with
 * the interner under the id "aois".
 */
package midas.core.spatial;

import java.io.Serializable;
import java.util.Set;

import midas.core.config.module.MDConfigObject;
import midas.core.interners.MDInterner;
import midas.core.tagging.MDTaggedType;

/**
 * Area of interest (AOI)
 * 
 */
@MDInterner.Internee(clazz = AOI.class, id = "aois")
public class AOI extends MDTaggedType implements Serializable, MDConfigObject{

	public static final String ALL_NAME = "ALL";
	/**
	 * ALL has NaN for every center and span, so its bounds are also NaN and any numeric comparison
	 * against them is false.
	 */
	public static final AOI ALL = new AOI(ALL_NAME,null,Float.NaN,Float.NaN,Float.NaN,Float.NaN);

	/** Latitudinal and longitudinal center and span */
	private float latCenter,lonCenter,latSpan, lonSpan;
	private String name;
	private static final long serialVersionUID = 5537906019413321780L;

	public AOI() {
		super();
	}

	public AOI(float latCenter, float lonCenter, float latSpan, float lonSpan) {
		this.latCenter = latCenter; this.lonCenter = lonCenter; 
		this.latSpan = latSpan; this.lonSpan = lonSpan;
		// The name is built from the bounds after all four fields are set. For example, latCenter
		// 15 with latSpan 5 gives the latitude range 10 to 20.
		this.name = createAOIKey(getMinLat(), getMaxLat(), getMinLon(), getMaxLon());
	}
	/** Minimum latitude coordinate. */
	public float getMinLat() { return latCenter - latSpan; }
	/** Maximum latitude coordinate. */
	public float getMaxLat() { return latCenter + latSpan; }
	/** Minimum longitude coordinate. */
	public float getMinLon() { return lonCenter - lonSpan; }
	/** Maximum longitude coordinate. */
	public float getMaxLon() { return lonCenter + lonSpan; }

	public AOI(String name, Set<String> tags, float latCenter, float lonCenter, float latSpan, float lonSpan) {
		super(tags);
		this.name = name; this.latCenter = latCenter; this.lonCenter = lonCenter; 
		this.latSpan = latSpan; this.lonSpan = lonSpan;
	}

	public AOI(AOI that) {
		this(that.name,that.tags,that.latCenter, that.lonCenter, that.latSpan, that.lonSpan);
	}

	public AOI(String name, float latCenter, float lonCenter, float latSpan, float lonSpan) {
		this(name,null,latCenter,lonCenter, latSpan,  lonSpan);
	}

	@Override
	public String id() {
		return name;
	}

	/** Parse an {@link AOI} object from its string representation as created by {@link #createAOIKey(float, float, float, float)} */
	public static AOI parseAOI(String aoiStr) {
		// Expects the form "minLat,maxLat;minLon,maxLon". A string with fewer parts throws
		// ArrayIndexOutOfBoundsException, and a part that is not a number throws
		// NumberFormatException.
		var pairs = aoiStr.split(";");
		var lats = pairs[0].split(",");
		var minLat = Float.parseFloat(lats[0]);
		var maxLat = Float.parseFloat(lats[1]);
		var lons = pairs[1].split(",");
		var minLon = Float.parseFloat(lons[0]);
		var maxLon = Float.parseFloat(lons[1]);
		// Span is half the range. For example, "10,20;30,50" gives latSpan 5, latCenter 15,
		// lonSpan 10 and lonCenter 40.
		var latSpan = (maxLat-minLat)/2;
		var latCenter = minLat + latSpan;
		var lonSpan = (maxLon-minLon)/2;
		var lonCenter = minLon + lonSpan;
		// The input string itself becomes the name, not a key rebuilt and re-rounded from the
		// parsed bounds.
		return new AOI(aoiStr,null,latCenter,lonCenter,latSpan,lonSpan);
	}

	/** Create a string representation of the aoi, suitable as an identifier for the AOI. */
	public String createAOIKey(float minLat, float maxLat, float minLon, float maxLon) {
		// Each bound is rounded to two decimals: 12.3456 becomes 1235/100f, which is 12.35. Areas
		// that differ only beyond the second decimal therefore get the same key.
		return Math.round(minLat*100)/100f + "," + Math.round(maxLat*100)/100f + ";" + Math.round(minLon*100)/100f + "," + Math.round(maxLon*100)/100f;
	}

	@Override
	public AOI copy() {
		return  new AOI(this);
	}

	/** Interned AOI name, unique within the realm of this AOI  */
	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public float getLatCenter() { return latCenter; }

	public float getLonCenter() { return lonCenter; }

	public void setLatCenter(float latCenter) { this.latCenter = latCenter; }

	public void setLonCenter(float lonCenter) { this.lonCenter = lonCenter; }

	public float getLatSpan() { return latSpan; }

	public float getLonSpan() { return lonSpan; }

	public void setLatSpan(float latSpan) { this.latSpan = latSpan; }

	public void setLonSpan(float lonSpan) { this.lonSpan = lonSpan; }

}
