/*
 * Holds one surface observation station's identifiers, position, elevation and priority, and
 * exposes it to the spatial index as a point. Fields are set only in the constructor and there are
 * no setters, so the point area built there stays consistent with the latitude and longitude
 * getters.
 */
package midas.core.data.stations;

import midas.core.spatial.index.ISpatialObject;
import midas.core.spatial.index.PointArea;

public class SurfaceStationInfo implements ISpatialObject {
	private String stateCode;
	private String name;

	private String icao;
	private String iata;
	private String synop;

	private float lat;
	private float lon;
	private float elevation;

	private String countryCode;
	private int priority;

	private PointArea area = null;
	public static final float STATION_RADIUS=0.1f;

	public SurfaceStationInfo(String stateCode, String name, String icao, String iata, String synop,
			float lat, float lon, float elevation, String countryCode, int priority) {
		super();
		this.stateCode = stateCode;
		this.name = name;
		this.icao = icao;
		this.iata = iata;
		this.synop = synop;
		this.lat = lat;
		this.lon = lon;
		this.elevation = elevation;
		this.countryCode = countryCode;
		this.priority = priority;

		// The point area is created once, from latitude then longitude, and getArea returns this
		// same instance, so the indexed position matches lat and lon.
		this.area = new PointArea(lat, lon);
	}

	@Override
	public String toString() {
		return "SurfaceStationInfo(stateCode=" + this.getStateCode() + ", name=" + this.getName() + ", icao=" + this.getIcao() + ", iata=" + this.getIata() + ", synop=" + this.getSynop() + ", lat=" + this.getLat() + ", lon=" + this.getLon() + ", elevation=" + this.getElevation() + ", countryCode=" + this.getCountryCode() + ", priority=" + this.getPriority() + ", area=" + this.getArea() + ")";
	}

	public String getStateCode() {
		return stateCode;
	}

	public String getName() {
		return name;
	}

	public String getIcao() {
		return icao;
	}

	public String getIata() {
		return iata;
	}

	public String getSynop() {
		return synop;
	}

	public float getLat() {
		return lat;
	}

	public float getLon() {
		return lon;
	}

	public float getElevation() {
		return elevation;
	}

	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * Priority is part of the spatial-object contract and is returned unchanged from the
	 * constructor argument.
	 */
	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public PointArea getArea() {
		return area;
	}

}
