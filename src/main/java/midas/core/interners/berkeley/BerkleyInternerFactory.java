/*
 * Builds a BerkleyInterner for each requested type, using the annotation's id as both the relative
 * data path and the store name, and its isLarge flag as the large-object setting.
 */
package midas.core.interners.berkeley;

import midas.core.config.module.AbstractReferenceManager;
import midas.core.interners.InternerFactory;
import midas.core.interners.MDInterner;
import midas.core.interners.MDType;

/**
 * This is the {@link InternerFactory} for the berkeley implementation.
 */
public class BerkleyInternerFactory<O extends MDType> implements InternerFactory<O> {

	@Override
	public <T extends O> MDInterner<T> newInterner(MDInterner.Internee anno, Class<T> objectType, AbstractReferenceManager<O> referencer) {
		return new BerkleyInterner<>(anno.id(), objectType, anno.isLarge(), referencer);
	}

}
