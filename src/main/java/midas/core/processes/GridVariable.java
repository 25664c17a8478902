/*
 * Annotation naming a product, with an interval that defaults to zero.
 */
package midas.core.processes;

public @interface GridVariable {

	public String product();

	public long interval() default 0L;
	
}
