/*
 * Lets Gson read and write a SurfaceID as a JSON string: reading passes the label to
 * SurfaceID.get, and writing takes the string from getId.
 */
package midas.core.config;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import midas.core.spatial.SurfaceID;

public class JsonSurfaceIDAdapter implements 
JsonDeserializer<SurfaceID>, JsonSerializer<SurfaceID>{
	
	@Override
	public SurfaceID deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {

		String surfaceLabel = json.getAsString();
		return SurfaceID.get(surfaceLabel);
	}

	@Override
	public JsonElement serialize(SurfaceID src, Type typeOfSrc,
			JsonSerializationContext context) {

		// Writing uses getId while reading goes through get, so a value round-trips only if get
		// accepts what getId returns.
		return new JsonPrimitive(src.getId());
	}

}
