/*
 * Holds one trigger configuration, which describes an output to be created automatically: its
 * provider, products, area, surface expression, forecast times, extra clauses, parameters, the
 * process to run and a priority. Gson builds instances through the configuration service, using
 * buildGson so that Reference fields go through the configuration store's adapter. copy() rebuilds
 * an instance with fresh collections and copied clauses and surfaces. isValid() checks that the
 * process reference resolves, that the surface expression has conditions and that forecast times
 * are set and non-empty.
 */
package midas.core.triggers.config;

import com.google.gson.GsonBuilder;

import java.beans.ConstructorProperties;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import midas.core.config.Clause;
import midas.core.config.module.ConfigurationStore;
import midas.core.config.module.MDConfigObject;
import midas.core.config.module.ServerConfigurationService;
import midas.core.interners.MDInterner;
import midas.core.interners.referencing.Reference;
import midas.core.processes.ProcessConfig;
import midas.core.tagging.MDTaggedType;

/**
 * Configuration of a new output, that is to be automatically created.
 */
@MDInterner.Internee(clazz = TriggerConfig.class, id = "triggers")
public class TriggerConfig extends MDTaggedType implements MDConfigObject {

    private static final long serialVersionUID = -7241821936665503741L;
    public String id;
    public boolean isActive;
    public String provider;
    public String groupName;
    public String[] products;
    public String aoi;
    public TriggerExpression surfaces;
    /**
     * The empty set exists only for the no-argument constructor; the full constructor overwrites
     * it with whatever it receives, null included, which is why isValid tests for null before
     * testing for emptiness.
     */
    public Set<Long> forecastTimes = new HashSet<>();
    public Clause[] additionalClauses = new Clause[] {};
    public Map<String, String> params = new HashMap<String, String>();
    public Reference<ProcessConfig> process;
    public double priority;

    @ServerConfigurationService.Parser
    public static GsonBuilder buildGson(GsonBuilder builder, ConfigurationStore conf) {
        return builder.registerTypeAdapter(Reference.class, conf.createReferenceTypeAdapter());
    }

    public String provider() {
        return provider;
    }

    public Clause[] additionalClauses() {
        return this.additionalClauses;
    }

    public Reference<ProcessConfig> process() {
        return this.process;
    }

    @Override
    public String toString() {
        return this.id;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public TriggerConfig copy() {
        // Clauses are copied one by one through their own copy(), so changing a clause of the copy
        // leaves this instance's clauses untouched.
        Clause[] newclauses = new Clause[additionalClauses.length];
        for (int idx = 0; idx < newclauses.length; idx++) {
            newclauses[idx] = additionalClauses[idx].copy();
        }
        // The process reference and the strings are passed through as the same objects. products,
        // forecastTimes, params and tags get new containers, and surfaces is copied when present.
        // Tags go through the 13-argument constructor.
        return new TriggerConfig(id, isActive, provider, groupName, products == null ? null : Arrays.copyOf(products, products.length), aoi, surfaces == null ? null : surfaces.copy(), new HashSet<Long>(forecastTimes), newclauses, new HashMap<String, String>(params), process, priority, new HashSet<String>(tags));
    }

    public boolean isValid() {

        // A reference that exists but whose get() yields null also makes the config invalid.
        if (process() == null || process().get() == null) {
            return false;
        }
        
        // This line reads surfaces.conditions without a null check, so callers need a config whose
        // surfaces field is set.
        if (surfaces.conditions.isEmpty()) {
            return false;
        }
        
        if (forecastTimes == null) {
            return false;
        }
        if (forecastTimes.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * The names follow the parameter order, so a bean-aware deserializer can map properties to
     * arguments. Tags are not listed and are not set by this constructor.
     */
    @ConstructorProperties({ "id", "isActive", "provider", "groupName", "products", "aoi", "surfaces", "forecastTimes", "additionalClauses", "params", "process", "priority" })
    public TriggerConfig(String id, boolean isActive, String provider, String groupName, String[] products, String aoi, TriggerExpression surfaces, Set<Long> forecastTimes, Clause[] additionalClauses, Map<String, String> params, Reference<ProcessConfig> process, double priority) {
        super();
        this.id = id;
        this.isActive = isActive;
        this.provider = provider;
        this.groupName = groupName;
        this.products = products;
        this.aoi = aoi;
        this.surfaces = surfaces;
        this.forecastTimes = forecastTimes;
        this.additionalClauses = additionalClauses;
        this.params = params;
        this.process = process;
        this.priority = priority;
    }

    public TriggerConfig(String id, boolean isActive, String provider, String groupName, String[] products, String aoi, TriggerExpression surfaces, Set<Long> forecastTimes, Clause[] additionalClauses, Map<String, String> params, Reference<ProcessConfig> process, double priority, Set<String> tags) {
        this(id, isActive, provider, groupName, products, aoi, surfaces, forecastTimes, additionalClauses, params, process, priority);
        // Appends to the tag set inherited from MDTaggedType rather than replacing it, so that set
        // must already exist after this(...) returns.
        this.tags.addAll(tags);
    }

    /**
     * Leaves the field initializers in effect: an empty forecast-time set, an empty clause array
     * and an empty params map.
     */
    public TriggerConfig() {
        super();
    }

}
