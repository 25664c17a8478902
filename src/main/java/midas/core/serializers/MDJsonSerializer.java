/*
 * Contract for reading an object of a given class from JSON and writing one as a JSON string.
 */
package midas.core.serializers;

import java.io.IOException;
import java.io.Reader;

public interface MDJsonSerializer {
	<T> T deserialize(Reader json, Class<T> type) throws IOException;
	<T> String serialize(T src, Class<?> srcType);
}
