/*
 * Converts javax.measure Measure values to and from a Gson JSON object with a numeric "value"
 * field and a string "unit" field. serialize writes the amount in the measure's own unit, so
 * deserialize can rebuild it with Unit.valueOf and Measure.valueOf without any conversion.
 */
package midas.core.spatial.proxies;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import javax.measure.Measure;
import javax.measure.unit.Unit;

public class JsonMeasureAdapter implements JsonDeserializer<Measure>, JsonSerializer<Measure> {

	@Override
	public Measure deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonObject object = json.getAsJsonObject();
		// Both keys are required: when one is absent, get returns null and the following getAs
		// call throws.
		double value = object.get("value").getAsDouble();
		String unitStr = object.get("unit").getAsString();
		Unit unit = Unit.valueOf(unitStr);
		return Measure.valueOf(value, unit);
	}

	@Override
	public JsonElement serialize(Measure src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject obj = new JsonObject();
		// Reading the amount in its own unit avoids conversion, e.g. 5 km is written as 5.0 with
		// unit "km", not as 5000 with "m".
		obj.addProperty("value", src.doubleValue(src.getUnit()));
		obj.addProperty("unit", src.getUnit().toString());
		return obj;
	}

}
