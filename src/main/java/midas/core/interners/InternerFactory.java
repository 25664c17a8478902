/*
 * Creates a typed interner for a declared subtype from its spec and a reference manager.
 */
package midas.core.interners;

import midas.core.config.module.AbstractReferenceManager;

public interface InternerFactory<O extends MDType> {
	public <T extends O> MDInterner<T> newInterner(MDInterner.Internee spec, Class<T> declType,
			AbstractReferenceManager<O> refManager);
}
