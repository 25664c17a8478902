package midas.core;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;

import midas.core.profiler.Health;

import org.reflections.Reflections;
import org.reflections.serializers.JsonSerializer;
import org.reflections.util.ConfigurationBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Environment implementation for running from a POJO.
 */
public class PojoEnvironment extends Environment {
  
  private static final Logger log = LoggerFactory.getLogger(PojoEnvironment.class);
  
  /**
   * Initializes the POJO environment.<br>
   * Configuration files are read from the classpath, it is expected to have the MiDAS home/etc folder on the classpath so for example a line like this
   * <code>-cp /etc/</code> should be presented. If this condition cannot be met this method will produce {@link System#exit(int)}
   */
  @Override
  public void init() {
    super.init();
    MiDAS_HOME = System.getProperty("midas.home");
    if(MiDAS_HOME==null) {
    	URL url = PojoEnvironment.class.getClassLoader().getResource(MiDAS_CONFIG);
    	if(url==null) {
    	    log.error("Cannot find configuration file \"{}\", is \"etc\" folder on classpath?",MiDAS_CONFIG);
    	    System.exit(-1);
    	}
    	File configFile = new File(URI.create(url.toString()));
    	try {
    		// the MiDAS path is the etc file parent.
    		MiDAS_HOME = configFile.getParentFile().getParentFile().getCanonicalPath() + "/";
    	} catch (IOException e) {
    		Health.ioException(e);
    	}
    }
    log.debug("MiDAS_HOME is "+MiDAS_HOME);
    log.debug("Java temporary files directory is "+System.getProperty("java.io.tmpdir"));

    if(shouldRecollectReflections() || !new File(configPath("reflections.dat")).exists()) {
        reflections = new Reflections("midas", "meteo");
        reflections.save(configPath("reflections.dat"), new JsonSerializer());
    } else {
      ConfigurationBuilder configuration = new ConfigurationBuilder();
      configuration.setSerializer(new JsonSerializer());
      reflections = new Reflections(configuration);
      File storedReflections = new File(configPath("reflections.dat"));
      if(storedReflections.exists()) {
        reflections.collect(storedReflections);
      }
    }
  }

  /**
   * Attaches a shutdown hook calling the supplied command.
   * The command is run at JVM exit and its purpose is to allow proper shutdown and
   * exit upon stopping the JVM (for example using CTRL+C during console operation).
   * @param shutdownCommand The command to run at JVM exit
   */
  public static void attachShutdownHook(Runnable shutdownCommand) {
    if(shutdownCommand!=null) {
      Runtime.getRuntime().addShutdownHook(new Thread(shutdownCommand, "MiDAS shutdown hook"));
    }
  }

  /**
   * MiDAS command line executable entry point.<br>
   * 
   */
  public static void main(String ...args) {
    PojoEnvironment env = new PojoEnvironment();
    Environment.init(env);
    System.out.println(file("data").getAbsolutePath());
  }
  
}
