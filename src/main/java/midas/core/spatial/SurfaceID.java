package midas.core.spatial;

import com.google.common.collect.Interner;
import com.google.common.collect.Interners;
import com.sleepycat.persist.model.Persistent;

import java.beans.ConstructorProperties;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.measure.unit.SI;
import javax.measure.unit.Unit;

import midas.core.util.MDUnits;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class Surface. Identifies a vertical level where a field is valid.
 * 
 */
@Persistent
public class SurfaceID extends DataCoord implements Serializable {

	private static final Logger log = LoggerFactory.getLogger(SurfaceID.class);
	private static final long serialVersionUID = -1514688789601325732L;
	/**
	 * A strong interner keeps every distinct surface it has seen for the life of the class, so
	 * each id string maps to one shared instance.
	 */
	private static final Interner<SurfaceID> interner = Interners.newStrongInterner();

	/////////////////////
	/*
	 * Types
	 */
	public static final String BAR = "BAR"; // Isobaric
	public static final String mPa = "mPa"; // Isobaric
	public static final String EEA = "EEA"; // Entire Atmosphere
	public static final String MSL = "MSL"; // Mean Sea Level
	public static final String CLD = "CLD"; // Cloud Level
	//// Cloud Level types: used for matching nearest cloud level
	public static final String HCL = "HCL"; // High Cloud Layer
	public static final String MCL = "MCL"; // Medium Cloud Layer
	public static final String LCL = "LCL"; // Low Cloud Layer
	public static final String CL = "CL"; // Cloud Layer
	public static final String SFC = "SFC"; // Earth Surface (ground or water)
	public static final String SGM = "SIGMA"; // Sigma Level
	public static final String THL = "THETA"; // Isentropic (Theta) Level
	public static final String PVL = "PVL"; // Potential Vorticity Level
	public static final String SOIL_STAG = "SOIL_STAG"; // Soil level staggered (levels above ground)
	public static final String VOLUME = "VOLUME"; // Volume between two heights
	public static final String GEOZ = "GeoZ";
	public static final String PRESSURE_DIFF_STAG = "P_DIFF_STAG"; // Isobaric difference staggered (levels above ground)
	public static final String HTFL = "HTFL"; // Highest Troposheric Freezing Level
	public static final String ABOVE_GROUND_STAG = "ABOVE_GROUND_STAG"; // Height above ground staggered (all levels with vertical coordinate)
	public static final String TROPO = "TROPO"; // Tropopause
	public static final String MAX_WIND = "MAX_WIND"; // Max wind level
	//// Cloud Levels
	public static final String CLOUD_TOPS = "CLOUD_TOPS";
	public static final String CLOUD_BASE = "CLOUD_BASE";
	public static final String ZERO_ISOTHERM = "ZERO_ISOTHERM";
	/////////////////////
	public static final String PBLRI = "PBLRI"; // Planetary Boundary Level (from RI data)

	public final static String UNKNOWN = "unknown";

	public static final String EARTH_TANGENT = "EARTH_TANGENT";

	public static class SurfaceDescriptor {

		String id, description;
		Unit unit;

		@ConstructorProperties({ "id", "description", "unit" })
		public SurfaceDescriptor(String id, String description, Unit unit) {
			this.id = id;
			this.description = description;
			this.unit = unit;
		}

		public String getId() {
			return id;
		}

		public String getDescription() {
			return description;
		}

		public Unit getUnit() {
			return unit;
		}
	}

	/**
	 * Filled only in the static block below and never written afterwards.
	 */
	private static final Map<String, SurfaceDescriptor> SURFACE_NAMES = new HashMap<String, SurfaceDescriptor>();
	public static final SurfaceDescriptor UNKNOWN_DESCRIPTOR;
	public static final SurfaceID UNKNOWN_SURFACE;

	/*
	 * Surface descriptors
	 */

	static {
		UNKNOWN_DESCRIPTOR = new SurfaceDescriptor(UNKNOWN, "Uncategorized", Unit.ONE);

		log.info("TODO: Defining surfaces with hardcoded map...");

		SURFACE_NAMES.put(EEA, new SurfaceDescriptor(EEA, "Entire Atmosphere", Unit.ONE));
		SURFACE_NAMES.put(MSL, new SurfaceDescriptor(MSL, "Mean Sea Level", Unit.ONE));
		SURFACE_NAMES.put(HCL, new SurfaceDescriptor(HCL, "High Cloud Level", Unit.ONE));
		SURFACE_NAMES.put(MCL, new SurfaceDescriptor(MCL, "Medium Cloud Level", Unit.ONE));
		SURFACE_NAMES.put(LCL, new SurfaceDescriptor(LCL, "Low Cloud Level", Unit.ONE));
		SURFACE_NAMES.put(CL, new SurfaceDescriptor(CL, "Cloud Level", Unit.ONE));
		SURFACE_NAMES.put(SFC, new SurfaceDescriptor(SFC, "Earth Surface", SI.METER));
		SURFACE_NAMES.put(BAR, new SurfaceDescriptor(BAR, "Isobaric Level", MDUnits.HECTOPASCAL));
		SURFACE_NAMES.put(SGM, new SurfaceDescriptor(SGM, "Sigma Level", MDUnits.SIGMA));
		SURFACE_NAMES.put(THL, new SurfaceDescriptor(THL, "Isentropic Level", SI.KELVIN));
		SURFACE_NAMES.put(PVL, new SurfaceDescriptor(PVL, "Potential Vorticity Level", MDUnits.PVU));
		SURFACE_NAMES.put(TROPO, new SurfaceDescriptor(TROPO, "Tropopause", Unit.ONE));
		SURFACE_NAMES.put(MAX_WIND, new SurfaceDescriptor(MAX_WIND, "Maximum Wind", Unit.ONE));
		SURFACE_NAMES.put(VOLUME, new SurfaceDescriptor(VOLUME, "Volume between two depths", Unit.ONE));
		SURFACE_NAMES.put(CLOUD_TOPS, new SurfaceDescriptor(CLOUD_TOPS, "Cloud Tops", Unit.ONE));
		SURFACE_NAMES.put(CLOUD_BASE, new SurfaceDescriptor(CLOUD_BASE, "Cloud Base", Unit.ONE));
		SURFACE_NAMES.put(ZERO_ISOTHERM, new SurfaceDescriptor(ZERO_ISOTHERM, "Zero DegC Isotherm", Unit.ONE));
		SURFACE_NAMES.put(HTFL, new SurfaceDescriptor(HTFL, "Highest Tropospheric Freezing Level", Unit.ONE));
		SURFACE_NAMES.put(SOIL_STAG, new SurfaceDescriptor(SOIL_STAG, "Soil Level Staggered", SI.METER));
		SURFACE_NAMES.put(GEOZ, new SurfaceDescriptor(GEOZ, "GeoZ", Unit.ONE));
		SURFACE_NAMES.put(PRESSURE_DIFF_STAG, new SurfaceDescriptor(PRESSURE_DIFF_STAG, "Pressure Difference From Ground Staggered", MDUnits.HECTOPASCAL));
		SURFACE_NAMES.put(ABOVE_GROUND_STAG, new SurfaceDescriptor(ABOVE_GROUND_STAG, "Height Above Ground Staggered", SI.METER));
		SURFACE_NAMES.put(EARTH_TANGENT, new SurfaceDescriptor(EARTH_TANGENT, "Earth Tangent Surface Height", SI.METER));
		SURFACE_NAMES.put(PBLRI, new SurfaceDescriptor(PBLRI, "Planetary Boundary Level (RI)", Unit.ONE));
		SURFACE_NAMES.put(UNKNOWN, UNKNOWN_DESCRIPTOR);

		// Built directly rather than through get, so it may not be the interned instance for
		// "unknown"; compare with equals.
		UNKNOWN_SURFACE = new SurfaceID(SurfaceID.UNKNOWN, UNKNOWN, Double.NaN, Unit.ONE);
	}

	/**
	 * Get the interned surface for the given id string.
	 * 
	 * @param surfaceDescription the id
	 * @return the canonical surface
	 */
	public static SurfaceID get(String surfaceDescription) {
		// parseId builds a fresh instance on every call; the interner hands back the first one
		// stored with an equal id.
		return interner.intern(parseId(surfaceDescription.intern()));
	}

	public static SurfaceID get(String type, DataCoord coordDesc) {
		// If given a DataCoord descriptor use it's units and value to describe the level of the surface
		return get(createId(type, coordDesc.doubleValue(), coordDesc.unit()));
	}

	public static SurfaceID get(String type, double value, Unit unit) {
		// If given a precise level of the surface as an value and unit, use them
		return get(createId(type, value, unit));
	}

	public static SurfaceID get(String surfaceType, double level) {
		return get(createId(surfaceType, level, getUnit(surfaceType)));
	}

	public static SurfaceDescriptor getDescriptor(String surfaceType) {
		SurfaceDescriptor desc = SURFACE_NAMES.get(surfaceType);
		// Unregistered types fall back to the uncategorized descriptor, so prettyType and
		// getDefaultUnit always get a descriptor.
		if (desc == null) desc = UNKNOWN_DESCRIPTOR;
		return desc;
	}

	/** Cached String for comparisons and sorting **/
	String id;

	/**
	 * The Constructor.
	 * 
	 * @param id the id
	 * @param surfaceType the type
	 * @param value the value
	 * @param unit the unit
	 */
	private SurfaceID(String id, String surfaceType, double value, Unit unit) {
		// The type string is stored as the coordinate type, which prettyType and getDefaultUnit
		// cast back to String.
		super(surfaceType, unit, value);
		this.id = id;
	}

	/**
	 * Create an id for the given surface type and level
	 * 
	 * @param type The surface type
	 * @param value The level value
	 * @param unit The unit, replaced by the type's unit when the type is known
	 * @return the string
	 */
	public static String createId(String type, double value, Unit unit) {

		StringBuilder sb = new StringBuilder().append(type.toString());

		SurfaceDescriptor desc = SURFACE_NAMES.get(type);
		if (desc != null) {
			// For a registered type the descriptor's unit replaces the caller's unit, but the
			// value is not converted.
			unit = desc.unit;
		}

		// A NaN level gives the bare type, e.g. "SFC".
		if (!Double.isNaN(value)) {
			// Double.toString already writes '-' for negatives, so only non-negative values need
			// an explicit '+'. This gives "SFC+2.0m" and "SFC-2.0m".
			sb.append(value >= 0 ? "+" : "");
			// Adding 0d turns -0.0 into 0.0. Because -0.0 >= 0 holds, this avoids "SFC+-0.0m".
			sb.append((value + 0d));
			sb.append(unit);
		}

		return sb.toString();
	}

	@Override
	public String toString() {
		return id;
	}

	public String prettyType() {
		return getDescriptor((String) type()).description;
	}

	/**
	 * Resolve to interned canonical version
	 */
	private Object readResolve() {
		// Replaces each deserialized copy with the interned instance by re-parsing its id.
		return get(id);
	}

	@Override
	public boolean equals(Object object) {
		if (object == null) return false;
		if (object == this) return true;
		if (!(object instanceof SurfaceID)) return false;
		SurfaceID that = (SurfaceID) object;
		// Equality depends only on the id string, so two labels that differ in text are different
		// surfaces even when they name the same level.
		return id.equals(that.id);
	}

	public static SurfaceID parseId(String label) {
		String id = label;

		double value = Double.NaN;

		// '+' is searched first, then '-', matching the signs createId writes. The type is
		// everything before the first sign, or the whole label when there is no sign.
		int typeLen = label.indexOf("+");
		if (typeLen < 0) typeLen = label.indexOf("-");
		if (typeLen < 0) typeLen = label.length();

		String surfaceValueStr = null;
		String type;

		if (label.length() == typeLen) {
			type = label;
		} else {
			type = label.substring(0, typeLen);
			surfaceValueStr = label.substring(typeLen);
		}

		SurfaceDescriptor desc = SURFACE_NAMES.get(type);
		Unit unit;

		// The unit comes from the type's descriptor, never from the text after the sign.
		// Unregistered types get Unit.ONE.
		if (desc == null) {
			unit = Unit.ONE;
		} else {
			unit = desc.unit;
		}

		if (surfaceValueStr != null) {
			DataCoord coord = IndexedCoord.parse(surfaceValueStr, -1);
			value = coord.doubleValue();
		}

		// The label is kept verbatim as the id.
		return new SurfaceID(label, type, value, unit);
	}

	/**
	 * Get the default surface unit
	 */
	public Unit<?> getDefaultUnit() {
		return getDescriptor((String) type()).getUnit();
	}

	public static Unit getUnit(String surfaceType) {
		// Unlike getDescriptor, this returns null for an unregistered type.
		if (!SURFACE_NAMES.containsKey(surfaceType)) {
			return null;
		} else {
			return SURFACE_NAMES.get(surfaceType).getUnit();
		}
	}

	/**
	 * Leaves id null; toString, equals and getId need an id.
	 */
	public SurfaceID() {}

	public String getId() {
		return id;
	}
}
