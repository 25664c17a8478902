/*
 * Maps a javax.measure Unit to a bare JSON string with toString and back with Unit.valueOf for
 * Gson.
 */
package midas.core.spatial.proxies;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonUnitAdapter implements JsonDeserializer<Unit>, JsonSerializer<Unit> {

	private static final Logger log = LoggerFactory.getLogger(JsonUnitAdapter.class);

	@Override
	public Unit deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// An element that cannot be read as a string, such as a JSON object, throws here, outside
		// the try, instead of falling back to ONE.
		String unitStr = json.getAsString();
		try {
			return Unit.valueOf(unitStr);
		} catch (Exception x) {
			log.warn("Failed to parse unit " + unitStr);
			return Unit.ONE;
		}
	}

	@Override
	public JsonElement serialize(Unit src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src.toString());
	}

}
