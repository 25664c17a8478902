package midas.core.processes.classification;

import java.beans.ConstructorProperties;
import java.io.Serializable;

/** Fully describes single state of entity with regards to classification results.
 *
 */
public class SingleState implements Serializable {//TODO state can be described by entity
	private static final long serialVersionUID = -741597260489014515L;
	private ClassType type;
	private String desc;
	
	@ConstructorProperties({"type", "desc"})
	public SingleState(ClassType type, String desc) {
		this.type = type;
		this.desc = desc;
	}

	public ClassType getType() {
		return type;
	}

	public String getDesc() {
		return desc;
	}
}
