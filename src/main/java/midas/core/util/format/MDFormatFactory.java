/*
 * Common base for format factories; asking any of them for tags throws
 * UnsupportedOperationException.
 */
package midas.core.util.format;

import java.util.Set;

import midas.core.interners.MDType;

import org.apache.commons.lang3.text.FormatFactory;

public abstract class MDFormatFactory implements FormatFactory, MDType {

	@Override
	public Set<String> getTags() {
		throw new UnsupportedOperationException();
	}

}
