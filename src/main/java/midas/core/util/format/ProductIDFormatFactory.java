/*
 * Provides a formatter factory, registered under the id "product", whose getFormat hands out a
 * format for product names. Formatting writes a plain String unchanged and writes a ProductID as
 * its name. Parsing looks the whole text up through ProductID.get.
 */
package midas.core.util.format;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;

import midas.core.spatial.ProductID;

public class ProductIDFormatFactory extends MDFormatFactory {
	private static final long serialVersionUID = 1L;
	public static final String ID = "product";
	public static final String PRODUCTID_NAME_FORMAT = "name";

	@Override
	public Format getFormat(String name, String arguments, Locale locale) {
		// The arguments text picks the format; any value other than "name" yields null.
		switch (arguments) {
		case PRODUCTID_NAME_FORMAT:
			return new ProductIDNameFormat();
		default:
			return null;
		}
	}

	public class ProductIDNameFormat extends Format {
		private static final long serialVersionUID = 1L;

		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
			// Any object that is neither a String nor a ProductID fails at the cast with a
			// ClassCastException.
			if (obj instanceof String) {
				return toAppendTo.append((String) obj);
			} else {
				ProductID product = (ProductID) obj;
				return toAppendTo.append(product.getName());
			}
		}

		@Override
		public Object parseObject(String productStr, ParsePosition pos) {
			// The ParsePosition is neither read nor advanced, so the entire string is taken as the
			// product key.
			return ProductID.get(productStr);
		}

	}

	@Override
	public String id() {
		return ID;
	}

}
