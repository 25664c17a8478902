/*
 * Array axis over geodetic surfaces whose description is the axis name followed by each surface's
 * coord value, separated by spaces.
 */
package midas.core.spatial;

public class SurfacesAxis extends ArrayAxis<GeodeticSurface> {

	private static final long serialVersionUID = 7103102692451862852L;

	SurfacesAxis(String name, int precision, GeodeticSurface[] values) {
		super(name, precision, values);
		StringBuilder sb = new StringBuilder();
		sb.append(name);
		for (GeodeticSurface surface : values) {
			sb.append(" ").append(surface.coord());
		}
		description = sb.toString();
	}
}
