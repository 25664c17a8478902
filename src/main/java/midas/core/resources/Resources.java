/*
 * A Guice singleton that, while it is constructed, scans the midas package with Reflections for
 * classes marked @ResourcesType. It builds each one through a public constructor taking
 * IConfigPersister and stores it in a map keyed by that class. getResource returns an entry by
 * class. load and dispose are passed on to every stored instance in the map's iteration order.
 */
package midas.core.resources;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import midas.core.config.module.IConfigPersister;
import midas.core.profiler.Health;
import midas.core.util.IModuleResource;

import org.reflections.Reflections;

@Singleton
public class Resources implements IResources {
	/**
	 * RUNTIME retention is required so the Reflections scan can see the marker on classes.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface ResourcesType { }
	

	/**
	 * Keys are the concrete annotated classes, not the interfaces they implement.
	 */
	public Map<Class<?>, IModuleResource> resourceObjects = new HashMap<>();
	
	@Inject
	public Resources(IConfigPersister persister) {
		Reflections reflections = new Reflections("midas");
	    Set<Class<?>> resourceTypes = reflections.getTypesAnnotatedWith(ResourcesType.class);
	    for (Class<?> type : resourceTypes) {
			try {
				Constructor<?> ctor = type.getConstructor(IConfigPersister.class);
				// The annotated class must implement IModuleResource for this cast to succeed.
				IModuleResource resourceObject = (IModuleResource) ctor.newInstance(persister);
				resourceObjects.put(type, resourceObject);
			} catch (InstantiationException | IllegalAccessException | NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException e) {
				// Any reflection or constructor failure for one type is passed to
				// Health.kernelPanic with its cause.
				Health.kernelPanic("Failed to load resources object", e);
			}
	    }
	}
	
	@Override
	public  <R extends IModuleResource>  R getResource(Class<R> type) {
		// Lookup is by exact key, so asking for a supertype or interface of a registered class
		// gives null. The cast is unchecked.
		return (R) resourceObjects.get(type);
	}
	
	@Override
	public void load() {
	    for (IModuleResource resource : resourceObjects.values())
			resource.load();
	}
	
	@Override
	public void dispose() {
		for (IModuleResource resource : resourceObjects.values())
			resource.dispose();
	}
}
