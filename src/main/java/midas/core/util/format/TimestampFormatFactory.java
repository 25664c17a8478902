/*
 * Provides a formatter factory, registered under the id "timestamp", that turns MDTime intervals
 * into hour-offset text and back. The arguments "interval" and "7digits" choose a plain hour form
 * or the same hours followed by four zeros. Parsing builds an INTERVAL MDTime whose duration is
 * the hours converted to milliseconds.
 */
package midas.core.util.format;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;

import midas.core.spatial.MDTime;

public class TimestampFormatFactory extends MDFormatFactory {
	private static final long serialVersionUID = 1L;
	public static final String ID = "timestamp";
	public static final String TIMESTAMP_INTERVAL_FORMAT = "interval";
	public static final String TIMESTAMP_INTERVAL_7_DIGITS_FORMAT = "7digits";

	@Override
	public Format getFormat(String name, String arguments, Locale locale) {
		// Any arguments value other than the two format constants yields null.
		switch (arguments) {
		case TIMESTAMP_INTERVAL_FORMAT:
			return new TimestampIntervalFormat();
		case TIMESTAMP_INTERVAL_7_DIGITS_FORMAT:
			return new Timestamp7digitsIntervalFormat();
		default:
			return null;
		}
	}

	public class TimestampIntervalFormat extends Format {
		private static final long serialVersionUID = 1L;

		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
			String hourOff = ((MDTime) obj).hourOffsetStr();
			return toAppendTo.append(hourOff);
		}

		@Override
		public Object parseObject(String foretimeStr, ParsePosition pos) {
			// Parsed as an int and widened to long before the multiplication, so hours * 3600000
			// is computed in long arithmetic; "6" gives 21600000 ms.
			long hours = Integer.parseInt(foretimeStr);
			return new MDTime(MDTime.INTERVAL, 0, hours * 3600L * 1000, -1);
		}

	}

	public class Timestamp7digitsIntervalFormat extends Format {

		private static final long serialVersionUID = 1L;

		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
			// The four appended zeros are what parseObject below strips off again.
			return toAppendTo.append(((MDTime) obj).hourOffsetStr() + "0000");

		}

		@Override
		public Object parseObject(String foretimeStr, ParsePosition pos) {
			// The last four characters are dropped without being examined, e.g. "0060000" becomes
			// "006", which is 6 hours or 21600000 ms; input shorter than four characters throws
			// StringIndexOutOfBoundsException.
			String noExten = foretimeStr.substring(0, foretimeStr.length() - 4);
			long hours = Integer.parseInt(noExten);
			return new MDTime(MDTime.INTERVAL, 0, hours * 3600L * 1000, -1);
		}

	}

	@Override
	public String id() {
		return ID;
	}

}
