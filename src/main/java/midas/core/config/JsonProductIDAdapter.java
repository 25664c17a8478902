/*
 * Lets Gson read and write a ProductID as a plain JSON string: reading looks the label up through
 * ProductID.get, and writing emits getName, so the two must name products alike for a value to
 * round-trip.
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

import midas.core.spatial.ProductID;

public class JsonProductIDAdapter implements
		JsonDeserializer<ProductID>, JsonSerializer<ProductID> {

	@Override
	public ProductID deserialize(JsonElement json,
			Type typeOfT, JsonDeserializationContext context)
					throws JsonParseException {

		// A JSON object or array here makes getAsString throw rather than return a label.
		String productLabel = json.getAsString();
		return ProductID.get(productLabel);

	}

	@Override
	public JsonElement serialize(ProductID productId,
			Type typeOfSrc, JsonSerializationContext context) {		

		return new JsonPrimitive(productId.getName());
	}
}
