/*
 * Configuration for one process, tagged for MDInterner under the id processes, carrying a type,
 * description, id and the product names it needs.
 */
package midas.core.processes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import midas.core.config.module.MDConfigObject;
import midas.core.interners.MDInterner;

@MDInterner.Internee(clazz = ProcessConfig.class, id="processes")
public interface ProcessConfig extends MDConfigObject {

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	@interface Type {}
	
	String getType();

	String getDescription();

	@Override
	public ProcessConfig copy();
	
	void setDescription(final String desc);
	
	void setId(final String newId);
	
	String[] getRequiredProductNames();

	/**
	 * Defaults to false, so an implementation that does not override this reports itself invalid.
	 */
	default boolean isValid() {
		return false;
	}

}
