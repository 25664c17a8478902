/*
 * Supplies java.text Formats that render a ProviderID in one of six ways, chosen by the arguments
 * string passed to getFormat: display name, name, id, origin name, process type or process id.
 * Each format casts its argument to ProviderID, so other objects fail with ClassCastException.
 * Only the display-name format can parse, by handing the whole string to ProviderID.get; the rest
 * throw UnsupportedOperationException.
 */
package midas.core.util.format;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;

import midas.core.catalog.ProviderID;

public class ProviderFormatFactory extends MDFormatFactory {
	private static final long serialVersionUID = 1L;
	public static final String ID = "provider";
	public static final String DISPLAY_NAME_FORMAT = "displayName";
	public static final String NAME_FORMAT = "name";
	public static final String ID_FORMAT = "id";
	public static final String ORIGIN_FORMAT = "origin";
	public static final String TYPE_FORMAT = "type";
	public static final String PROCESS_ID_FORMAT = "process";

	@Override
	public Format getFormat(String name, String arguments, Locale locale) {
		// Selection uses only arguments; name and locale are ignored, an unknown value returns
		// null, and a null value makes the switch throw NullPointerException.
		switch (arguments) {
		case DISPLAY_NAME_FORMAT:
			return new ProviderDisplayNameFormat();
		case NAME_FORMAT:
			return new ProviderNameFormat();
		case ID_FORMAT:
			return new ProviderIDFormat();
		case ORIGIN_FORMAT:
			return new OriginIDFormat();
		case TYPE_FORMAT:
			return new ProcessTypeFormat();
		case PROCESS_ID_FORMAT:
			return new ProcessIdFormat();
		default:
			return null;
		}
	}

	/**
	 * Inner rather than static, so each instance keeps a reference to the factory that created it;
	 * the same holds for the other formats here.
	 */
	public class ProviderDisplayNameFormat extends Format {
		private static final long serialVersionUID = 1L;

		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
			ProviderID provider = (ProviderID) obj;
			// Appending returns the same buffer that was passed in, so callers can chain further
			// appends; a null display name appends the text null.
			return toAppendTo.append(provider.getDisplayName());
		}

		@Override
		public Object parseObject(String providerStr, ParsePosition pos) {
			// The whole input string goes to ProviderID.get, and the ParsePosition is not
			// consulted.
			return ProviderID.get(providerStr);
		}
	}

	public class ProviderNameFormat extends Format {
		private static final long serialVersionUID = 1L;

		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
			ProviderID provider = (ProviderID) obj;
			return toAppendTo.append(provider.getDisplayName());
		}

		@Override
		public Object parseObject(String source, ParsePosition pos) {
			throw new UnsupportedOperationException();
		}
	}

	public class ProviderIDFormat extends Format {
		private static final long serialVersionUID = 1L;

		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
			ProviderID provider = (ProviderID) obj;
			return toAppendTo.append(provider.id());
		}

		@Override
		public Object parseObject(String source, ParsePosition pos) {
			throw new UnsupportedOperationException();
		}
	}

	public class OriginIDFormat extends Format {
		private static final long serialVersionUID = 1L;

		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
			ProviderID provider = (ProviderID) obj;
			return toAppendTo.append(provider.getOriginName());
		}

		@Override
		public Object parseObject(String source, ParsePosition pos) {
			throw new UnsupportedOperationException();
		}
	}

	public class ProcessTypeFormat extends Format {
		private static final long serialVersionUID = 1L;

		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
			ProviderID provider = (ProviderID) obj;
			return toAppendTo.append(provider.getProcessType());
		}

		@Override
		public Object parseObject(String source, ParsePosition pos) {
			throw new UnsupportedOperationException();
		}
	}

	public class ProcessIdFormat extends Format {
		private static final long serialVersionUID = 1L;

		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
			ProviderID provider = (ProviderID) obj;
			return toAppendTo.append(provider.getProcessId());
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
