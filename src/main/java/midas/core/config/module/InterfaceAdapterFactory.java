/*
 * Gson factory that sends serializable interfaces and abstract classes through a type-tagging
 * adapter bound to a reference manager. Every other type gets null, which lets Gson ask its next
 * factory.
 */
package midas.core.config.module;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Modifier;

import midas.core.config.SerializableInterface;
import midas.core.interners.MDType;

public class InterfaceAdapterFactory<O extends MDType> implements TypeAdapterFactory {

   private AbstractReferenceManager<O> config;

   public InterfaceAdapterFactory(AbstractReferenceManager<O> config) {
      this.config = config;
   }

   @SuppressWarnings("unchecked")
   public <T> TypeAdapter<T> create(final Gson gson,
            final TypeToken<T> type) {
      final Class<? super T> rawType = type.getRawType();
      
      // Types outside the serializable interface family are declined.
      if (!SerializableInterface.class.isAssignableFrom(rawType)) {
         return null;
      }
      
      // Concrete classes are declined as well, so they use Gson's ordinary adapter without the
      // type tag.
      if (rawType.isInterface()
               || Modifier.isAbstract(rawType.getModifiers())) {
         
         final InterfaceJsonAdapter<T, O> interfaceJsonAdapter = 
                  new InterfaceJsonAdapter<>(config);
         
         // One adapter instance serves as both serializer and deserializer. Passing this factory
         // lets the tree adapter skip it when it looks up a delegate.
         return (TypeAdapter<T>) new TreeTypeAdapter<>(interfaceJsonAdapter,
                  interfaceJsonAdapter, gson, type, this);
      }
      return null;
   }
}
