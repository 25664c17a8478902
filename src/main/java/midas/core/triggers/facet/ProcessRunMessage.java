/*
 * Immutable request to run a ProcessConfig for one provider label, base time, coordinate group,
 * forecast time and surface. All six fields are set once by the constructor and only read through
 * getters. The @ConstructorProperties names let bean-aware deserializers rebuild an instance by
 * passing the named properties to the constructor in order. toString lists every field via its
 * getter, for logging.
 */
package midas.core.triggers.facet;

import java.beans.ConstructorProperties;

import midas.core.catalog.CoordinateGroup;
import midas.core.processes.ProcessConfig;
import midas.core.spatial.MDTime;
import midas.core.spatial.SurfaceID;

/**
 * Request message producer to run a certain process with the given parameter.
 */
public class ProcessRunMessage implements ProductionMessage {

    @Override
    public String toString() {
        return "ProcessRunMessage(process=" + this.getProcess() + ", providerLabel=" + this.getProviderLabel() + ", basetime=" + this.getBasetime() + ", groupName=" + this.getGroupName() + ", foretime=" + this.getForetime() + ", surface=" + this.getSurface() + ")";
    }

    private ProcessConfig process;
    private String providerLabel;
    private Long basetime;
    private CoordinateGroup groupName;
    private MDTime foretime;
    private SurfaceID surface;

    /**
     * Parameter order must match the names in the annotation, since deserializers pass arguments
     * by that position.
     */
    @ConstructorProperties({ "process", "providerLabel", "basetime", "groupName", "foretime", "surface" })
    public ProcessRunMessage(ProcessConfig process, String providerLabel, Long basetime, CoordinateGroup groupName, MDTime foretime, SurfaceID surface) {
        this.process = process;
        this.providerLabel = providerLabel;
        this.basetime = basetime;
        this.groupName = groupName;
        this.foretime = foretime;
        this.surface = surface;
    }

    public ProcessConfig getProcess() {
        return this.process;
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
     * Identifies the serialized form of this class; keep it in step when fields change so stored
     * or sent messages stay readable.
     */
    private static final long serialVersionUID = -5684733922535595484L;
}
