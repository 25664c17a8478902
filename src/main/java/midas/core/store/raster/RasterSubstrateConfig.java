/*
 * Holds the settings one raster file substrate needs: projecter, template, forecast time, surface,
 * product, file path and coordinate group. It is a Berkeley DB persistent class with public
 * fields, a no-arg constructor, a bean constructor and a copy constructor used by copy. It also
 * defines default name and path templates built from tokens of the form {index,field,format}.
 */
package midas.core.store.raster;

import com.sleepycat.persist.model.Persistent;

import java.beans.ConstructorProperties;

import midas.core.store.config.FileSubstrateConfig;

/**
 * Serializable object to store the configuration of a {@link RasterSubstrate} within a {@link StoreConfig} .
 *
 */
@Persistent
public class RasterSubstrateConfig extends FileSubstrateConfig {

    /**
     * Equal to the format RasterSubstrate uses before its file extension is read.
     */
    public static final String DEFAULT_FORMAT = "png";

    public String projecterId;

    public String template;

    /**
     * RasterSubstrate uses this as the end of a forecast interval that starts at 0.
     */
    public long foretime;

    public String surface;

    public String productId;

    @Override
    public String getFilepath() {
        return filepath;
    }

    /**
     * RasterSubstrate uses this path as its key and takes its file format from the extension.
     */
    public String filepath;

    /**
     * The no-arg constructor keeps this default, but the seven-argument constructor overwrites it,
     * even with null.
     */
    public String groupName = "raster";


    /**
     * Evaluates to
     * "{1,time,yyyyMMddHH}_{5,product,name}_{2,timestamp,7digits}_{3,surface,shortName}": four
     * tokens joined by underscores.
     */
    public static final String DEFAULT_FILENAME = new StringBuffer()
            .append("{").append(1).append(",").append("time").append(",").append("yyyyMMddHH").append("}")
            .append("_")
            .append("{").append(5).append(",").append("product").append(",").append("name").append("}")
            .append("_")
            .append("{").append(2).append(",").append("timestamp").append(",").append("7digits").append("}")
            .append("_")
            .append("{").append(3).append(",").append("surface").append(",").append("shortName").append("}").toString();

    /**
     * Evaluates to "{0,provider,displayName}/{4,aoi,name}/{1,time,HH}Z/{3,surface,iaf}"; the time
     * and surface tokens use the same indexes, 1 and 3, as in the default file name.
     */
    public static final String DEFAULT_OUTPUT_PATH = new StringBuffer()
            .append("{").append(0).append(",").append("provider").append(",").append("displayName").append("}")
            .append("/")
            .append("{").append(4).append(",").append("aoi").append(",").append("name").append("}")
            .append("/")
            .append("{").append(1).append(",").append("time").append(",").append("HH").append("}").append("Z")
            .append("/")
            .append("{").append(3).append(",").append("surface").append(",").append("iaf").append("}").toString();

    /**
     * The superclass copies the inherited fields, and then all seven raster fields are assigned.
     */
    protected RasterSubstrateConfig(RasterSubstrateConfig that) {
        super(that);
        this.projecterId = that.projecterId;
        this.template = that.template;
        this.foretime = that.foretime;
        this.surface = that.surface;
        this.productId = that.productId;
        this.filepath = that.filepath;
        this.groupName = that.groupName;
    }

    @Override
    public RasterSubstrateConfig copy() {
        // Always builds this exact class, so a subclass that does not override copy gets a plain
        // RasterSubstrateConfig back.
        return new RasterSubstrateConfig(this);
    }

    /**
     * Leaves groupName as "raster", foretime as 0 and the other fields null.
     */
    public RasterSubstrateConfig() {

    }

    /**
     * The annotation lists the parameter names in order, so bean tools can map properties to this
     * constructor.
     */
    @ConstructorProperties({"projecterId", "template", "foretime", "surface", "productId", "filepath", "groupName"})
    public RasterSubstrateConfig(String projecterId, String template, long foretime, String surface, String productId,
                                 String filepath, String groupName) {
        this.projecterId = projecterId;
        this.template = template;
        this.foretime = foretime;
        this.surface = surface;
        this.productId = productId;
        this.filepath = filepath;
        this.groupName = groupName;
    }

    public String getProjecterId() {
        return projecterId;
    }

    public String getTemplate() {
        return template;
    }

    public long getForetime() {
        return foretime;
    }

    public String getSurface() {
        return surface;
    }

    public String getProductId() {
        return productId;
    }

    public String getGroupName() {
        return groupName;
    }

}
