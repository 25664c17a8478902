package midas.core.util;

public class Zen {

	/** Throws: the operation is not supported. Typed so that it stands for any return value. */
	public static <T> T notSupported() {
		// Always throws, so "return Zen.notSupported();" compiles in a method of any return type.
		throw new UnsupportedOperationException();
	}
}
