/*
 * Supplies a java.text Format that writes an AOI's name when getFormat is given the name argument;
 * any other argument yields null, and the format cannot parse.
 */
package midas.core.util.format;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;

import midas.core.spatial.AOI;

public class AOIFormatFactory extends MDFormatFactory {
	private static final long serialVersionUID = 1L;
	public static final String ID = "aoi";
	public static final String AOI_NAME_FORMAT = "name";

	@Override
	public Format getFormat(String name, String arguments, Locale locale) {
		// Only arguments chooses the format; name and locale go unused, and a null arguments value
		// makes the string switch throw NullPointerException.
		switch (arguments) {
		case AOI_NAME_FORMAT:
			return new AOINameFormat();
		default:
			return null;
		}
	}

	public class AOINameFormat extends Format {
		private static final long serialVersionUID = 1L;

		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
			AOI aoi = (AOI) obj;
			return toAppendTo.append(aoi.getName());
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
