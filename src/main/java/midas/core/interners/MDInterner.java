package midas.core.interners;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Set;

public interface MDInterner<T extends MDType> {

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public static @interface Internee {

		Class<? extends MDType> clazz();

		String id();

		boolean isLarge() default false;

		boolean isCache() default false;

		Class<? extends InternerFactory> factory() default InternerFactory.class;

	}

	/**
	 * Retrieve the object with id specified
	 */
	public T get(String id) throws IOException;

	/**
	 * Put the object specified in the repository so that its id can be used to
	 * retrieve it
	 */
	public T put(T obj) throws IOException;

	/**
	 * Remove the object with id specified from the repository;
	 */
	public T remove(String id) throws IOException;

	/**
	 * List ids which can be put into {@link #get}
	 */
	public Set<String> list();

	public void addListener(InternerListener<T> l);

	public void removeListener(InternerListener<T> l);

	public void clear();

	boolean hasLargeObjects();

	default void close() {
	}
}
