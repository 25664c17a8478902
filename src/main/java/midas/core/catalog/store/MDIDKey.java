/*
 * Holds a single private string key; the class declares no constructor, getter or setter for it.
 */
package midas.core.catalog.store;

public class MDIDKey {
	private String key;

}
