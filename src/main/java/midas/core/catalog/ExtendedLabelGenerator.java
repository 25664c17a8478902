/*
 * Formats labels from a message-format template with commons-lang ExtendedMessageFormat. Six fixed
 * arguments are passed: provider, base time, forecast time, surface, AOI and product. Custom
 * formats come from every MDFormat in the config persister, keyed by factory id, and are collected
 * once at construction.
 */
package midas.core.catalog;

import java.text.FieldPosition;
import java.util.HashMap;
import java.util.Map;

import midas.core.config.module.IConfigPersister;
import midas.core.spatial.AOI;
import midas.core.spatial.MDTime;
import midas.core.spatial.ProductID;
import midas.core.spatial.SurfaceID;
import midas.core.util.format.MDFormat;
import midas.core.util.format.MDFormatFactory;

import org.apache.commons.lang3.text.ExtendedMessageFormat;

public class ExtendedLabelGenerator {
	/**
	 * These indices match the argument positions in createLabel, so {1} in a template refers to
	 * the pivot timestamp.
	 */
	public final static int PROVIDER_INDEX = 0;
	public final static int BASETIME_INDEX = 1;
	public final static int FORECASTTIME_INDEX = 2;
	public final static int SURFACE_INDEX = 3;
	public final static int AOI_INDEX = 4;
	public final static int PRODUCT_INDEX = 5;

	private IConfigPersister persister;
	private MDPivot pivot;
	private MDTime forecastTime;
	private SurfaceID surfaceId;
	private AOI aoi;
	private ProductID productId;
	private Map<String, MDFormatFactory> formatsMap;

	public ExtendedLabelGenerator(IConfigPersister persister,
			MDPivot pivot,
			MDTime forecastTime,
			SurfaceID surfaceId,
			AOI aoi,
			ProductID productId) {
		this.persister = persister;
		this.pivot = pivot;
		this.forecastTime = forecastTime;
		this.surfaceId = surfaceId;
		this.aoi = aoi;
		this.productId = productId;
		this.formatsMap = createFormatsMap(persister);
	}

	public String createLabel(String template) {
		// The template is parsed again on each call; only the format map is reused.
		ExtendedMessageFormat emf = new ExtendedMessageFormat(template, getFormatsMap());
		Object[] args = new Object[] {
				pivot.provider(),
				pivot.timestamp(),
				forecastTime,
				surfaceId,
				aoi,
				productId
		};
		StringBuffer result = new StringBuffer();
		return emf.format(args, result, new FieldPosition(0)).toString();
	}

	public static Map<String, MDFormatFactory> createFormatsMap(IConfigPersister persister) {
		Map<String, MDFormatFactory> map = new HashMap<String, MDFormatFactory>();
		// When two MDFormats share an id, the later one overwrites the earlier in the map.
		for (MDFormat format : persister.getAll(MDFormat.class)) {
			map.put(format.getFormat().id(), format.getFormat());
		}
		return map;
	}

	public Map<String, MDFormatFactory> getFormatsMap() {
		return formatsMap;
	}

}
