/*
 * Identifies a raster by pivot (provider and base time), forecast time, product and surface, plus
 * its file path; parseId builds one from an underscore-separated file name. Lombok's equals and
 * hashCode cover all five fields, so equal fields at different paths are unequal ids.
 */
package midas.core.catalog.raster;

import java.beans.ConstructorProperties;
import java.io.File;

import lombok.EqualsAndHashCode;
import midas.core.catalog.LabelGenerator;
import midas.core.catalog.MDPivot;
import midas.core.catalog.ProviderID;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;

@EqualsAndHashCode
public class RasterID {
	public final MDPivot pivot;
	public final MDTime foretime;
	public final ProductID product;
	public final SurfaceID surface;
	public final String filepath;

	/*
	 * Parses a raster id from the file name of the given path
	 */
	public static RasterID parseId(String path) {
		File rasterFile = new File(path);

		// remove the file extension
		String name = rasterFile.getName();
		// Drops the last four characters, e.g. "a_b_c_d_e_f.tif" gives "a_b_c_d_e_f"; a name
		// shorter than four characters throws.
		String rasterCode = name.substring(0, name.length() - 4);
		// Needs at least six fields: provider, base date, base time, forecast time, surface,
		// product; fewer throw ArrayIndexOutOfBoundsException.
		String[] parts = rasterCode.split("_");

		String providerStr = parts[0];
		ProviderID provider = LabelGenerator.fromProviderString(providerStr);

		String basedateStr = parts[1];
		String basetimeStr = parts[2];
		// Rejoins date and time with the underscore that split removed.
		long basetime = LabelGenerator.fromBasetimeString(basedateStr + "_" + basetimeStr);

		MDPivot pivot = MDPivot.get(provider, basetime);

		String foretimeStr = parts[3];
		MDTime foretime = LabelGenerator.fromForetimeString(foretimeStr);

		String surfaceStr = parts[4];
		SurfaceID surface = LabelGenerator.fromSurfaceString(surfaceStr);

		String productStr = parts[5];
		ProductID product = LabelGenerator.fromProductString(productStr);

		return new RasterID(pivot, foretime, product, surface, path);
	}

	@ConstructorProperties({ "pivot", "foretime", "product", "surface", "filepath" })
	public RasterID(MDPivot pivot, MDTime foretime, ProductID product, SurfaceID surface, String filepath) {
		this.pivot = pivot;
		this.foretime = foretime;
		this.product = product;
		this.surface = surface;
		this.filepath = filepath;

	}
}
