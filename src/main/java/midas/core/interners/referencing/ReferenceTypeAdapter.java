package midas.core.interners.referencing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import midas.core.config.module.AbstractReferenceManager;
import midas.core.interners.MDType;

/******************************************************************************
 * This class turns a {@link Reference} into a JSON object for Gson and also
 * creates a reference from a JSON object.
 *****************************************************************************/
public class ReferenceTypeAdapter<O extends MDType> implements JsonSerializer<Reference<?>>, JsonDeserializer<Reference<?>> {

	/**************************************************************************
	 * The JSON attribute name for the type the {@link Reference} is referencing
	 * an instance for.
	 *************************************************************************/
	public static final String TYPE_ATTRIB = "type";

	/**************************************************************************
	 * The JSON attribute name for the ID of the destination.
	 *************************************************************************/
	public static final String ID_ATTRIB = "id";

	/**************************************************************************
	 * The {@link ReferenceManager} the created instance will use to work with.
	 *************************************************************************/
	private ReferenceManager<O> manager;

	/**************************************************************************
	 * The {@link ClassLoader} used to create classes from the name.
	 *************************************************************************/
	private ClassLoader classloader;

	/**************************************************************************
	 * Creates an instance with the given parameters as attributes and
	 * {@link ReferenceTypeAdapter#classloader} set to the
	 * {@link ReferenceTypeAdapter} class's class loader.
	 * 
	 * @param manager
	 *            the reference manager to use
	 *************************************************************************/
	public ReferenceTypeAdapter(AbstractReferenceManager<O> manager) {
		this(manager, ReferenceTypeAdapter.class.getClassLoader());
	}

	/**************************************************************************
	 * Constructor.
	 * 
	 * @param manager
	 *            the reference manager to use
	 * @param classloader
	 *            the {@link ClassLoader} to use
	 *************************************************************************/
	public ReferenceTypeAdapter(ReferenceManager<O> manager, ClassLoader classloader) {
		this.manager = manager;
		this.classloader = classloader;
	}

	/**************************************************************************
	 * This creates a {@link Reference} from a JSON object, which has to be a
	 * JSON object.
	 * 
	 * @param json
	 *            the JSON data
	 * @param typeOfT
	 *            the type of the reference (as reflection)
	 * @param context
	 *            the deserialization context
	 * @return the created reference
	 * @throws JsonParseException
	 *             thrown if the referenced type cannot be loaded
	 *************************************************************************/
	@SuppressWarnings("unchecked")
	@Override
	public Reference<O> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		final JsonObject object = json.getAsJsonObject();
		final String className = object.get(TYPE_ATTRIB).getAsString();
		try {
			final Class<O> clazz = (Class<O>) this.classloader.loadClass(className);

			final String id = object.get(ID_ATTRIB).getAsString();

			return this.manager.createReference(id, clazz);
		} catch (ClassNotFoundException e) {
			throw new JsonParseException(e);
		}
	}

	/**************************************************************************
	 * This method creates a JSON object out of a Reference, which has the
	 * attributes type and id
	 * 
	 * @param src
	 *            the object to serialize
	 * @param typeOfSrc
	 *            the type of the object
	 * @param context
	 *            the current JSON serialization context
	 * @return an instance of {@link JsonElement} representing the JSON object
	 *         for the src
	 *************************************************************************/
	@Override
	public JsonElement serialize(Reference<?> src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject object = new JsonObject();
		object.addProperty(TYPE_ATTRIB, src.getType().getName());
		object.addProperty(ID_ATTRIB, src.getId());

		return object;
	}

}
