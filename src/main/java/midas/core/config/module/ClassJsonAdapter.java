/*
 * A Gson adapter that writes a Class as a JSON string holding its fully qualified name and reads
 * it back by loading that name.
 */
package midas.core.config.module;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes a {@link Class} as its name and reads it back.
 */
public class ClassJsonAdapter implements JsonSerializer<Class<?>>, JsonDeserializer<Class<?>> {

	@Override
	public JsonElement serialize(Class<?> src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.getName());
	}

	@Override
	public Class<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		try {
			// Class.forName loads and initialises the named class through this adapter's class
			// loader; an unknown name is rethrown as JsonParseException so Gson reports it as a
			// parse failure.
			return Class.forName(json.getAsString());
		} catch (ClassNotFoundException e) {
			throw new JsonParseException("Unknown class " + json.getAsString(), e);
		}
	}
}
