package midas.core.interners.berkeley;

import com.sleepycat.persist.model.Persistent;
import com.sleepycat.persist.model.PersistentProxy;

import midas.core.profiler.Health;

/**
 * Berkley needs to know about a classes it stores as objects as well, so we
 * {@link PersistentProxy} this class here.
 */
@Persistent(proxyFor = Class.class)
public class BerkleyClassProxy implements PersistentProxy<Class<?>> {

	private String typename;

	@Override
	public void initializeProxy(Class<?> object) {
		this.typename = object.getName();
	}

	@Override
	public Class<?> convertProxy() {
		try {
			return this.getClass().getClassLoader().loadClass(typename);
		} catch (ClassNotFoundException e) {
			Health.kernelPanic("Failed to load class " + typename, e);
			return null;
		}
	}

}
