/*
 * Resolves where configuration lives and reads it. The etc folder comes from the etc.dir system
 * property and defaults to "etc". One read opens a classpath resource and hands its reader to a
 * caller-supplied parser; the other parses a file with Gson. Both turn any failure into
 * IllegalArgumentException.
 */
package midas.core.config.module;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigUtils {

   static final String PARAM_ETC_DIR = "etc.dir";
   /**
    * Evaluated once at class initialization, so setting etc.dir later has no effect.
    */
   public static final String ETC_FOLDER = 
            System.getProperty(PARAM_ETC_DIR) == null ? 
            "etc" : System.getProperty(PARAM_ETC_DIR);
   public static final Logger log = LoggerFactory.getLogger("config");
   
   /**
    * SEP is declared below but read only when this is called, after class initialization; with
    * defaults on a Unix-like system, "a.json" becomes "etc/a.json".
    */
   public static final String toConfigPath(String filename) {
      return ETC_FOLDER + SEP + filename;
   }
   
   public static final String SEP = System.getProperty("file.separator");
   
   /**
    * Rejects null, empty and whitespace-only strings, and returns the input untrimmed.
    */
   public static String checkString(String string) {
      if (string == null || string.trim().isEmpty()) {
         throw new RuntimeException("No string defined");
      }
      return string;
   }

   public static interface ConfigReader<C> {
      public C read(Reader reader) throws IOException;
   }
   
   /**
    * The name is relative to the classpath, not to ETC_FOLDER; the reader closes automatically
    * after the parser returns or throws.
    */
   public static <C> C
                  read(String resourceName, ConfigReader<C> reader) {

      try {
         log.trace("Locating file [{}]...", resourceName);
         InputStream stream =
                  ConfigUtils.class.getClassLoader().getResourceAsStream(
                           resourceName);
         // A missing resource is turned into IOException, so a single catch logs it and wraps it
         // like any read failure.
         if (stream == null) {
            throw new IOException("File [" + resourceName
                     + "] not found.");
         }
         try (Reader streamReader = new InputStreamReader(stream)) {
            return reader.read(streamReader);
         }
      } catch (IOException e) {
         log.error("Failed to read file {}", resourceName);
         throw new IllegalArgumentException(e);
      }
   }
   
   public static <C> C read(File file, Gson gson, Class<C> type){
      try(FileReader reader = new FileReader(file)) {
         return gson.fromJson(reader, type);
      }
      catch(Exception e) {
         // Any exception, parse errors included, is rethrown with the file in the message.
         throw new IllegalArgumentException("Failed to read " + file, e);
      }    
   }
}
