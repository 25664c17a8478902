/*
 * A file substrate config that adds a group name and a structure id, and is marked for Berkeley
 * DB's persistence layer.
 */
package midas.core.store.file;

import com.sleepycat.persist.model.Persistent;

import midas.core.store.config.FileSubstrateConfig;
import midas.core.store.config.ISubstrateConfig;

@Persistent
public class JoSubstrateConfig extends FileSubstrateConfig {
    
    public String groupName;
    public String structureId;

    /**
     * The superclass copy constructor copies the inherited fields before the two fields declared
     * here.
     */
    public JoSubstrateConfig ( JoSubstrateConfig that ) {
        super(that);
        this.groupName = that.groupName;
        this.structureId = that.structureId;
    }
    
    public ISubstrateConfig copy () {
        return new JoSubstrateConfig(this);
    }
    
    /**
     * The persistence layer needs a no-argument constructor to rebuild instances from stored data.
     */
    public JoSubstrateConfig() {}

}
