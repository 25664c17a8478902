/*
 * Holds a set of ProductConfig entries loaded from JSON and translates common product names into
 * input names. read(String) opens a classpath resource and hands it to read(Reader), which parses
 * it with Gson, using the builder from buildGson so SurfaceID values go through
 * JsonSurfaceIDAdapter. Products are kept in a set whose equality is inputName alone, and
 * addProduct relies on that to replace entries.
 */
package midas.core.spatial.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashSet;
import java.util.Set;

import midas.core.config.JsonSurfaceIDAdapter;
import midas.core.config.module.ConfigUtils;
import midas.core.config.module.ConfigurationStore;
import midas.core.config.module.MDConfigObject;
import midas.core.config.module.ServerConfigurationService;
import midas.core.interners.MDInterner;
import midas.core.profiler.Health;
import midas.core.spatial.SurfaceID;
import midas.core.tagging.MDTaggedType;

@MDInterner.Internee(clazz = UnificationTable.class, id = "structures")
public class UnificationTable extends MDTaggedType implements MDConfigObject {

	private String id;
	private Set<ProductConfig> products;

	private static final long serialVersionUID = -4503200940132114609L;

	public UnificationTable(String id) {
		this.id = id;
		this.products = new HashSet<>();
	}

	/**
	 * Deep copy: the tags set and every ProductConfig are copied, so changing the copy's entries
	 * leaves the source's entries unchanged.
	 */
	public UnificationTable(UnificationTable that) {
		this.id = that.id;
		this.tags = new HashSet<>(that.tags);
		this.products = new HashSet<>();
		for (ProductConfig pconf : that.products) {
			this.products.add(pconf.copy());
		}
	}

	public static UnificationTable read(String file) {
		try (
		InputStream stream = UnificationTable.class.getClassLoader().getResourceAsStream(file);
		) {
			// A missing resource becomes an IOException, so it is logged and reported the same way
			// as a parse failure, and null is returned.
			if (stream == null) throw new IOException("Homogenization table file [" + file + "] not found.");
			return read(new InputStreamReader(stream));
		} catch (IOException e) {
			ConfigUtils.log.error("Failed to parse homogenization table file " + file, e);
			Health.ioException(e);
			return null; // TODO need behavior for failed loads!

		}
	}

	public static UnificationTable read(Reader reader) throws IOException {

		GsonBuilder gsonBuilder = buildGson(new GsonBuilder(), null);
		Gson gson = gsonBuilder.create();
		try {
			return gson.fromJson(reader, UnificationTable.class);
		} catch (JsonParseException e) {
			// Gson parse errors are wrapped so that callers only need to handle IOException.
			throw new IOException(e);
		}
	}

	@ServerConfigurationService.Parser
	public static GsonBuilder buildGson(GsonBuilder builder, ConfigurationStore conf) {
		return builder.registerTypeAdapter(SurfaceID.class, new JsonSurfaceIDAdapter());
	}

	public ProductConfig getConfig(String productName) {
		for (ProductConfig config : products) {
			if (config != null) {
				if (config.inputName.equals(productName)) return config;
			}
		}
		return null;
	}

	/**
	 * The first match in the set's iteration order wins; a config with a surfaceId needs an exact
	 * id match, while a config with neither surfaceId nor surfaceType matches any surface.
	 */
	public String getInputName(String commonName, SurfaceID surfaceId, String surfaceType) {
		for (ProductConfig config : products) {
			if (config != null) {
				if (config.commonName.equals(commonName)) {
					if (config.surfaceId != null) {
						if (config.surfaceId.equals(surfaceId)) return config.inputName;
					} else {
						// No surface restriction configured: any surface matches
						if (config.surfaceType == null || config.surfaceType.equals(surfaceType)) return config.inputName;
					}
				}
			}
		}
		// Unmapped names pass through unchanged: for example, an unknown common name is returned
		// as its own input name.
		return commonName;
	}

	public void addProduct(ProductConfig config) {
		// add fails when a config with the same inputName is already present; removing and
		// re-adding swaps in the new object, for example one with an updated commonName.
		if (!this.products.add(config)) {
			this.products.remove(config);
			this.products.add(config);
		}
	}

	public void removeProduct(ProductConfig config) {
		this.products.remove(config);
	}

	@Override
	public String id() {
		return id;
	}

	@Override
	public MDConfigObject copy() {
		return new UnificationTable(this);
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the live set, so changes made through it bypass addProduct.
	 */
	public Set<ProductConfig> getProducts() {
		return products;
	}
}
