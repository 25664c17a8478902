/*
 * Singleton configuration store that registers configuration objects for interning. Each kind is
 * kept in its own directory under the etc folder of the MiDAS home, with a cache in front.
 */
package midas.core.config.module;

import com.google.inject.Singleton;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import midas.core.Environment;
import midas.core.interners.CachingInterner;
import midas.core.interners.MDDirectoriesInterner;
import midas.core.interners.MDInterner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class ServerConfigurationService
      extends ConfigurationStore {

   private static final Logger log =
         LoggerFactory.getLogger(ServerConfigurationService.class);

   public ServerConfigurationService() {
      addAnnotatedInternees(MDConfigObject.class);
   }

   @Override
   protected <T extends MDConfigObject> MDInterner<T> newInterner(String id,
         Class<T> type, boolean hasLargeObjects) throws IOException {
      // Wraps the directory interner in a cache. For example, the id users maps to
      // MiDAS_HOME/etc/users.
      return new CachingInterner<>(new MDDirectoriesInterner<>(
            toConfigPath(id), this, type, hasLargeObjects));
   }

   private File toConfigPath(String directory) {
      // The path is joined with forward slashes, which java.io.File also accepts on Windows.
      return new File(Environment.MiDAS_HOME + "/"
            + "etc/" + directory);
   }

   /**
    * Marker for methods, kept at runtime so reflection can find it.
    */
   @Retention(RetentionPolicy.RUNTIME)
   @Target(ElementType.METHOD)
   public static @interface Parser {

   }
}
