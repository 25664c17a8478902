/*
 * Supplies java.text Formats that render a SurfaceID as its id, its short name, or a numeric value
 * with unit, picked by the arguments string passed to getFormat. The nested formats are static, so
 * they can also be built directly without a factory. Only the id format parses, delegating the
 * whole string to SurfaceID.parseId; the others throw UnsupportedOperationException.
 */
package midas.core.util.format;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;

import midas.core.spatial.SurfaceID;

public class SurfaceIDFormatFactory extends MDFormatFactory {
	private static final long serialVersionUID = 1L;
	public static final String ID = "surface";
	public static final String SURFACEID_ID_FORMAT = "id";
	public static final String SURFACEID_SHORTNAME_FORMAT = "shortName";
	public static final String SURFACEID_IAF_FORMAT = "iaf";

	@Override
	public Format getFormat(String name, String arguments, Locale locale) {
		// name and locale are ignored; an unknown arguments value returns null and a null one
		// throws NullPointerException.
		switch (arguments) {
		case SURFACEID_ID_FORMAT:
			return new SurfaceIDFormat();
		case SURFACEID_SHORTNAME_FORMAT:
			return new SurfaceShortNameFormat();
		case SURFACEID_IAF_FORMAT:
			return new SurfaceIAFFormat();
		default:
			return null;
		}
	}

	public static class SurfaceIDFormat extends Format {
		private static final long serialVersionUID = 1L;

		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
			SurfaceID surface = (SurfaceID) obj;
			return toAppendTo.append(surface.getId());
		}

		@Override
		public Object parseObject(String surfaceStr, ParsePosition pos) {
			return SurfaceID.parseId(surfaceStr);
		}

	}

	public static class SurfaceShortNameFormat extends Format {
		private static final long serialVersionUID = 1L;

		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
			SurfaceID surface = (SurfaceID) obj;
			return toAppendTo.append(surface.getShortName());
		}

		@Override
		public Object parseObject(String source, ParsePosition pos) {
			throw new UnsupportedOperationException();
		}

	}

	public static class SurfaceIAFFormat extends Format {
		private static final long serialVersionUID = 1L;
		/**
		 * Pattern 0.# keeps at most one fraction digit and drops a trailing zero, rounding
		 * half-even by default: 12.25 gives 12.2 and 3.0 gives 3.
		 */
		public static DecimalFormat BF = new DecimalFormat("0.#");

		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
			SurfaceID surface = (SurfaceID) obj;
			// Surfaces whose value is NaN have no number to print, so their type is written in
			// place of value and unit.
			if (!Double.isNaN(surface.doubleValue())) {
				return toAppendTo.append(BF.format(surface.doubleValue())).append(surface.unit().toString());
			} else {
				return toAppendTo.append(surface.type());
			}
		}

		@Override
		public Object parseObject(String source, ParsePosition pos) {
			throw new UnsupportedOperationException();
		}

	}

	@Override
	public String id() {
		return ID;
	}

}
