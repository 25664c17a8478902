package midas.core;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.TimeZone;

import midas.core.profiler.Health;

import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base class for all MiDAS environments.
 */
 public abstract class  Environment {
   
  private static final Logger log = LoggerFactory.getLogger(Environment.class);
  
  /**
   * Path where MiDAS is currently running from.
   */
  static public String MiDAS_HOME;
  
  /** Path where configuration files can be found  */
  public static final String MiDAS_CONFIG_PATH = "etc/";
  
  /** Environment variable defining the base folder for MiDAS-related data. All data path-related method should refer to this root path. Only direct file path accessors should ignore this variable. */
  public static final String DATA_ROOT = "data";
  
  /** Path to a group of folders from which to cache MDMetadata */
  public static final String MiDAS_METADATA_PATH = DATA_ROOT+"/cache/"; // to be changed to private
  
  /** 
   * Environment variable relative path for midas configuration file.
   */
  public static String MiDAS_CONFIG = "midas.config"; //TODO chage to private
  
  /** Reflection collector that catalogs classes from MiDAS and other dynamic jars */
  protected Reflections reflections;
  
  /** Environment of the actual running instance. */
  public static Environment env;

  /** Command-line argument to clear MiDAS configurations during bootstrap */
  public static String ARG_CLEAR_CONFIG = "clearConfig";

  /** Comand-line argument to clear MiDAS data register during bootstrap */
  public static String ARG_CLEAR_DATA = "clearData";
  
  /**
   * Initializes the environment at bootstrap.
   * @param environment The environment to initialize
   */
  public static void init(Environment environment) {
    env = environment;
    if (shouldClearData()) {
      log.info("Starting in clean mode");
    }
    env.init();
  }

  /**
   * Called at bootstrap, system wide activities and common global definitions.
   */
  protected void init() {
    Thread bootstrapThread = Thread.currentThread();
    bootstrapThread.setName("MiDAS bootstrap");
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
  }

  /**
   * Returns the current reflections collector
   * @return The reflections collector in use
   */
  public static Reflections reflections() {
    return env.reflections;
  }
  
  /**
   * Reads a factory configuration file. This method reads any name of the defined folders.
   * Use with caution specially to ensure that is not reading files from- or writing files to data folders.
   * For better lookup/writing performance and clarity should use one of the specialized methods from the environment instead.
   * @see Environment#getDataPath(String)
   * @param relativePath The relative path to read from
   * @return The file located at the supplied path
   */
  public static File file(String relativePath) {
    return env.getFile(relativePath);
  }
  
  /**
   * @see midas.core.Environment#file(String relativePath)
   */
  public File getFile(String relativePath) {
    //TODO remove environment dependence?
    return new File (path(relativePath));
  }

  /**
   * Returns a path name within the environment, formed by appending the relative path to {@link #MiDAS_HOME}.
   * @param relativePath The relative path to generate an absolute path string from
   * @return The absolute path to the named relative object
   */
  public static String path(String relativePath) {
	  //TODO we may need to validate the existence of the paths? may be massive I/O
    return env.getPath(relativePath);
  }

  /**
   * @see midas.core.Environment#path(String)
   */
  public String getPath(String relativePath) {
    return String.format("%s%s", MiDAS_HOME, relativePath);
  }
  
  /**
   * Returns an absolute path to a path within the {@value #DATA_ROOT} folder, as configured by this class and subclasses.
   *
   * @param relativePath The path within the {@value #DATA_ROOT} folder.
   * @return The absolute path string pointing to the named path
   * @see Environment#DATA_ROOT
   * @see #createDataFolder(File)
   */
  public static String getDataPath(String relativePath) {
   //TODO we may need to validate the existence of the paths?
    String pathName = String.format("%s%s/%s", MiDAS_HOME, DATA_ROOT, relativePath);
    File dataPathFile = new File(pathName); 
    return dataPathFile.getAbsolutePath();
  }

  /**
   * Ensures that all the parent folders for a given file exist.
   * @see #getDataPath(String)
   * @param targetFile The file for which to ensure that the parent folders exist
   */
  public static void createDataFolder(File targetFile) { //TODO remove environment call when data access is changed to by pass file API
    env.createFolder(targetFile);
  }

  /**
   * @see midas.core.Environment#createDataFolder(File)
   */
  public void createFolder(File targetFile) {
    if(targetFile.exists()) {
      return;
    }
    try {
      Files.createParentDirs(targetFile);
      log.info("Created folder "+ (targetFile.isFile() ? targetFile.getParent() : targetFile));
    } catch (IOException e) {
      Health.kernelPanic("Failed to create data folder "+targetFile, e);
    }
  }

  /**
   * Extension point for subclasses deciding whether reflections should be recollected or read from
   * a data file.
   * @return Whether reflections should be collected or read
   */
  protected static boolean shouldRecollectReflections() {
    return false;
  }

  /**
   * Returns whether MiDAS is started in clean mode
   * @return Whether the clear data parameter is present
   */
  public static boolean shouldClearData() {
    return System.getProperty(ARG_CLEAR_DATA) != null;
  }

  /**
   * Returns whether MiDAS is started in clean configuration mode
   * @return Never
   */
  public static boolean shouldClearConfig() {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns the path to a configuration file
   * @param name The name of the configuration file
   * @return The absolute path to that configuration file
   */
  public String configPath(String name) {
    return MiDAS_HOME + "/" + Environment.MiDAS_CONFIG_PATH + name;
  }
}
