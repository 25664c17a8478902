/*
 * Config object that binds an id, a display name and tags to an MDFormatFactory, and teaches Gson
 * to store that factory as its class name. On reading, the named class is loaded and instantiated
 * through its no-argument constructor; on writing, the runtime class's fully qualified name is
 * emitted, so the two adapters round-trip.
 */
package midas.core.util.format;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

import midas.core.config.module.ConfigurationStore;
import midas.core.config.module.MDConfigObject;
import midas.core.config.module.ServerConfigurationService;
import midas.core.interners.MDInterner;
import midas.core.tagging.MDTaggedType;

@MDInterner.Internee(clazz = MDFormat.class, id = "formats")
public class MDFormat extends MDTaggedType implements MDConfigObject {
	private static final long serialVersionUID = 1L;
	public final String id;
	public final String displayName;
	private MDFormatFactory format;

	public MDFormat(String id, Set<String> tags, String displayName, MDFormatFactory format) {
		super(tags);
		this.id = id;
		this.displayName = displayName;
		this.format = format;
	}

	/**
	 * Get the {@link MDFormatFactory} registered by this format
	 */
	public MDFormatFactory getFormat() {
		return this.format;
	}

	@Override
	public String id() {
		return this.id;
	}

	@Override
	public MDConfigObject copy() {
		// The copy gets its own tag set but shares the same factory instance with the original.
		return new MDFormat(id, new HashSet<String>(tags), displayName, format);
	}

	@ServerConfigurationService.Parser
	public static GsonBuilder buildGson(GsonBuilder builder, ConfigurationStore conf) {
		return builder.registerTypeAdapter(MDFormatFactory.class, new JsonDeserializer<MDFormatFactory>() {

			@Override
			public MDFormatFactory deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
				// The JSON value must be a string holding a class name, such as
				// midas.core.util.format.AOIFormatFactory; the class needs an accessible
				// no-argument constructor and must extend MDFormatFactory, or the cast fails.
				String classname = json.getAsString();
				try {
					Class clazz = this.getClass().getClassLoader().loadClass(classname);
					return (MDFormatFactory) clazz.newInstance();
				} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
					// Any loading or construction failure is rethrown unchecked, which aborts the
					// Gson read.
					throw new RuntimeException(e);
				}
			}
		}).registerTypeAdapter(MDFormatFactory.class, new JsonSerializer<MDFormatFactory>() {

			@Override
			public JsonElement serialize(MDFormatFactory src, Type typeOfSrc, JsonSerializationContext context) {
				return new JsonPrimitive(src.getClass().getName());
			}
		});

	}
}
