/*
 * Adapts the injected ConfigurationStore, cast to ServerConfigurationService, to the persister
 * interfaces by forwarding each call to the service, with getSnapshot adding copies of every
 * object and set left unsupported.
 */
package midas.core.config.module;

import com.google.inject.Inject;

import java.util.HashSet;
import java.util.Set;

import midas.core.interners.referencing.Reference;
import midas.core.store.object.IMetadataPersister;

public class ServerConfigurationPersister
      implements IConfigPersister, IMetadataPersister {

   private ServerConfigurationService service;

   @Inject
   public ServerConfigurationPersister(ConfigurationStore config) {
      // The cast throws ClassCastException at construction if the injected store is some other
      // implementation.
      this.service = (ServerConfigurationService) config;
   }

   @Override
   public <O extends MDConfigObject> Reference<O> save(O config, Class<O> type) {
      return service.putInstance(config, type);
   }

   @Override
   public <T extends MDConfigObject> void delete(T config, Class<T> type) {
      // Removes by the object's id; the removed instance returned by the service is discarded.
      service.removeInstance(config.id(), type);
   }

   @Override
   public <T extends MDConfigObject> Set<T> getAll(Class<T> type) {
      return service.getAllInstances(type);
   }

   /**
    * Holds the results of copy() for each stored object rather than the objects getAll returns.
    */
   @Override
   public <T extends MDConfigObject> Set<T> getSnapshot(Class<T> type) {
      Set<T> objects = getAll(type);
      Set<T> snapshot = new HashSet<>();
      for (T object : objects) {
         snapshot.add((T) object.copy());
      }
      return snapshot;
   }

   @Override
   public <T extends MDConfigObject> T get(String id, Class<T> type) {
      return service.getInstance(id, type);
   }

   @Override
   public <T extends MDConfigObject> Set<String> list(Class<T> type) {
      return service.list(type);
   }

   @Override
   public <T extends MDConfigObject> Reference<T> createReference(String id,
         Class<T> type) {
      return service.createReference(id, type);
   }
   
   @Override
   public<O extends MDConfigObject> void set(Set<O> objects, Class<O> type) {
      // Bulk replacement is not supported by this persister.
      throw new UnsupportedOperationException();
   }
}
