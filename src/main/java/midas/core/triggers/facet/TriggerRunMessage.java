/*
 * Immutable message that carries the same time, group and surface data as ProcessRunMessage but
 * names a TriggerConfig instead of a ProcessConfig. The constructor sets every field once and
 * getters only read them. @ConstructorProperties lets bean-aware deserializers rebuild it by
 * mapping named properties to constructor arguments in the listed order. toString prints all six
 * fields for logs.
 */
package midas.core.triggers.facet;

import java.beans.ConstructorProperties;

import midas.core.catalog.CoordinateGroup;
import midas.core.spatial.MDTime;
import midas.core.spatial.SurfaceID;
import midas.core.triggers.config.TriggerConfig;

/**
 * A trigger run message is equivalent to a process run message. Its advantage
 * is that it carries a trigger config (and thus a proper name).
 */
public class TriggerRunMessage implements ProductionMessage {

    @Override
    public String toString() {
        return "TriggerRunMessage(config=" + this.getConfig() + ", providerLabel=" + this.getProviderLabel() + ", basetime=" + this.getBasetime() + ", groupName=" + this.getGroupName() + ", foretime=" + this.getForetime() + ", surface=" + this.getSurface() + ")";
    }

    private TriggerConfig config;
    private String providerLabel;
    private Long basetime;
    private CoordinateGroup groupName;
    private MDTime foretime;
    private SurfaceID surface;

    /**
     * Argument order must follow the annotation's name list exactly, because deserializers rely on
     * that mapping.
     */
    @ConstructorProperties({ "config", "providerLabel", "basetime", "groupName", "foretime", "surface" })
    public TriggerRunMessage(TriggerConfig config, String providerLabel, Long basetime, CoordinateGroup groupName, MDTime foretime, SurfaceID surface) {
        this.config = config;
        this.providerLabel = providerLabel;
        // Basetime is a boxed Long, so it may be null here.
        this.basetime = basetime;
        this.groupName = groupName;
        this.foretime = foretime;
        this.surface = surface;
    }

    public TriggerConfig getConfig() {
        return this.config;
    }

    public String getProviderLabel() {
        return this.providerLabel;
    }

    public Long getBasetime() {
        return this.basetime;
    }

    public CoordinateGroup getGroupName() {
        return this.groupName;
    }

    public MDTime getForetime() {
        return this.foretime;
    }

    public SurfaceID getSurface() {
        return this.surface;
    }

    /**
     * Identifies the serialized form; update it together with incompatible field changes.
     */
    private static final long serialVersionUID = -89278302986821381L;
}
