/*
 * Writes polymorphic values as JSON objects tagged with their concrete class name under the type
 * attribute, and reads them back by loading that class and checking it against the declared type.
 * With a reference manager, both directions use a Gson that the manager builds for the concrete
 * class, and load errors are reported to the manager. Without one, the surrounding Gson context
 * does the work.
 */
package midas.core.config.module;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import midas.core.interners.MDType;

public class InterfaceJsonAdapter<E, O extends MDType>
   implements JsonDeserializer<E>, JsonSerializer<E>{
   
   public static final String TYPE_ATTRIB = "__type__";
   private AbstractReferenceManager<O> conf;
   private ClassLoader classloader;
   
   /**
    * Without a manager, load errors are not reported, and the Gson context does both reading and
    * writing.
    */
   public InterfaceJsonAdapter(){
      this(null, InterfaceJsonAdapter.class.getClassLoader());
   }
   
   public InterfaceJsonAdapter(AbstractReferenceManager<O> conf){
      this(conf, InterfaceJsonAdapter.class.getClassLoader());      
   }

   public InterfaceJsonAdapter(AbstractReferenceManager<O> conf,
      ClassLoader classloader) {
      this.conf = conf;
      this.classloader = classloader;
   }


   
   @Override
   @SuppressWarnings("unchecked")
   public E deserialize(JsonElement json, Type typeOfT,
                        JsonDeserializationContext context)
            throws JsonParseException {
      JsonObject object = json.getAsJsonObject();
      String className = object.get(TYPE_ATTRIB).getAsString();
      Class<?> klass = null;
      try {
         // The class is loaded without initialization, so no static initializer runs before the
         // subtype check.
         klass = Class.forName(className, false, classloader);
      } catch (ClassNotFoundException e) {
         if (conf != null) {
            conf.error("Could not load class " + className);
         }
         // A class that cannot be loaded, or that fails the subtype check, yields null instead of
         // an exception.
         return null;
      }
      Class<?> expected = TypeToken.get(typeOfT).getRawType();
      // A tag naming a class that is not assignable to the declared type is rejected, even if that
      // class loads.
      if (!expected.isAssignableFrom(klass)) {
         if (conf != null) {
            conf.error("Class " + className + " is not a subtype of "
               + expected.getName());
         }
         return null;
      }
      if (conf != null){
         Gson gson= conf.buildGsonParser(klass);
         return (E) gson.fromJson(json, klass);
      } else {
         // Asking for the concrete class rather than the declared type keeps the factory from
         // choosing this adapter again.
         return context.deserialize(json, klass);
      }
   }
   
   @Override
   public JsonElement serialize(E src, Type typeOfSrc,
                                JsonSerializationContext context) {
      JsonElement element = null;
      if (conf != null){
         Gson gson = conf.buildGsonParser(src.getClass());
         element = gson.toJsonTree(src, src.getClass());
      } else {
         element = context.serialize(src);
      }
      // The cast assumes the value serialized to a JSON object. The tag is added last, so it
      // replaces any field with the same name.
      JsonObject jso = (JsonObject) element;
      jso.addProperty(TYPE_ATTRIB, src.getClass().getName());
      return element;
   }
}
