/*
 * Static helpers for reporting failures. Most of them log through this class's logger and print
 * the stack trace, then return. Some go further: makeSick, sleep and configurationError throw a
 * RuntimeException, kernelPanic ends the JVM, and missingDir creates the directory it reports.
 */
package midas.core.profiler;

import java.io.File;

import midas.core.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Health {
	private static final Logger log = LoggerFactory.getLogger(Health.class);

	public static void ioException(String message, Exception e) {
		log.error(message, e);
		e.printStackTrace();
	}

	public static void ioException(Exception e) {
		log.error("IO exception occured", e);
		e.printStackTrace();
	}

	public static void reflectionException(String message, ReflectiveOperationException e) {
		log.error(message, e);
		e.printStackTrace();
	}
	
	public static void reflectionException(ReflectiveOperationException e) {
		log.error("Refkectuin exception occured", e);
		e.printStackTrace();
	}
	

	/**
	 * Logs through the caller's own logger, then always throws, so the code after a call to it
	 * never runs.
	 */
	public static void makeSick(Logger log, String message, Exception e) {
		log.error(message, e);
		throw new RuntimeException(message, e);
	}

	/**
	 * Environment.createDataFolder is called first, so that the final mkdir has parent folders to
	 * create the last directory in.
	 */
	public static void missingDir(File dir) {
		log.warn("Directory {} does not exist, creating parent folders for .", dir);
		Environment.createDataFolder(dir);
		dir.mkdir();
	}

	public static void undefined(String thing) {
		log.warn("Undefined: " + thing);	
	}

	/**
	 * Thread.sleep clears the interrupt status when it throws, so the interruption reaches the
	 * caller only as the wrapping RuntimeException.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			log.error("Interrupted during sleep", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Exits the JVM with status 1 after logging, so this call never returns normally.
	 */
	public static void kernelPanic(String string, Exception e) {
		log.error("Kernel panic: " + string, e);
		e.printStackTrace();
		System.exit(1);
	}

	public static void configurationError(String thing) {
		throw new RuntimeException(thing);
	}

	public static void error(String string, Throwable e) {
		log.error(string, e);
		e.printStackTrace();
	}

	public static void legacyException(String string, Exception e) {
		log.error(string, e);
		e.printStackTrace();
	}
}
