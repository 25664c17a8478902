/*
 * Keeps a registry that maps each annotated config class to its interner and sends every get, put,
 * list and remove call for a type to that interner. The registry is filled by scanning the
 * classpath for Internee-annotated subtypes of a given supertype. It also builds Gson parsers
 * whose adapters resolve references, interfaces, classes, measures and units through this manager,
 * and the target type may extend a parser through a static Parser-annotated method. References
 * given as plain strings in JSON load a classpath resource, and the result is memoized in the
 * references map. Subclasses supply newInterner, and lookups find nothing until
 * addAnnotatedInternees has run for the supertype.
 */
package midas.core.config.module;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.measure.Measure;
import javax.measure.unit.Unit;

import midas.core.Environment;
import midas.core.interners.InternerFactory;
import midas.core.interners.MDInterner;
import midas.core.interners.MDType;
import midas.core.interners.referencing.Reference;
import midas.core.interners.referencing.ReferenceAccessor;
import midas.core.interners.referencing.ReferenceManager;
import midas.core.interners.referencing.ReferenceTypeAdapter;
import midas.core.profiler.Health;
import midas.core.serializers.MDJsonSerializer;
import midas.core.spatial.proxies.JsonMeasureAdapter;
import midas.core.spatial.proxies.JsonUnitAdapter;

import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractReferenceManager<O extends MDType>
                   implements ReferenceManager<O>, MDJsonSerializer {
   
   private static final Logger log = LoggerFactory.getLogger(AbstractReferenceManager.class);
   
   /**
    * Keyed by the annotated class found during the scan, the objectType passed to the
    * foreachInternee action.
    */
   protected Map<Class<? extends O>, MDInterner<? extends O>> interners;
   /**
    * Objects loaded by getByReference, keyed by resource name alone whatever the requested type;
    * nothing shown here removes entries.
    */
   protected Map<String, Object> references = new HashMap<>();
   
   public AbstractReferenceManager(){
      interners = new HashMap<>();         
   }

   /**
    * Builds one interner per internee and registers it, then clears cache interners if the
    * environment asks for it.
    */
   protected void addAnnotatedInternees(
                  Class<? extends O> internedSuperType) {
      
      
      foreachInternee(internedSuperType, (anno, objectType) -> {
         Class<?> clazz = anno.clazz();          
         MDInterner<O> intern = null;
         // An annotation whose factory is the InternerFactory interface itself means no custom
         // factory, so the subclass's newInterner builds the interner.
         if(anno.factory().equals(InternerFactory.class)){
            
            try {
               intern = newInterner(anno.id(),
                                    objectType,
                                    anno.isLarge());
            } catch (IOException e) {
               Health.kernelPanic("Failed to load Interner "
                  + "for type " + clazz, e);
            }         
         }
         else{
            try {
               @SuppressWarnings("unchecked")
               InternerFactory<O> internerFactory =
                        (InternerFactory<O>) anno.factory().newInstance();
               intern = internerFactory.newInterner(anno, objectType, this);
            } catch (InstantiationException | IllegalAccessException e) {
               Health.kernelPanic("Failed to instantiate "
                  + "interner factory of type " + anno.factory(), e);
            }
         }
         interners.put(objectType, intern);
      });       
      
      
      // Runs only after the loop, because clearCaches finds each interner through the interners
      // map filled above.
      if(Environment.shouldClearData()){
         clearCaches(internedSuperType);
      }
   }

   /**
    * Returns the classes that carry the Internee annotation and are also subtypes of the
    * supertype.
    */
   Set<Class<?>> getInterneeTypes(Class<? extends O> internedSuperType) {
      Reflections reflections = Environment.reflections();
      Set<Class<?>> internees = reflections.getTypesAnnotatedWith(
                  MDInterner.Internee.class,
                  true);
      
      // The intersection drops annotated classes that belong to other supertypes, so each manager
      // registers only its own family.
      internees.retainAll(reflections.getSubTypesOf(internedSuperType));
      return internees;
   }

   /**
    * The action receives each class's Internee annotation together with the class itself.
    */
   protected void foreachInternee(Class<? extends O> internedSuperType,
      BiConsumer<MDInterner.Internee, Class> action) {
      Set<Class<?>> internees = getInterneeTypes(internedSuperType);
      
      log.debug("Internee types: " + internees);
      
      for (Class<?> type : internees) {
         log.trace(this.getClass() + " internee of type : "
            + type.getName());
         MDInterner.Internee anno =
                  type.getAnnotation(MDInterner.Internee.class);
         
         action.accept(anno, type);
         
      }
   }
   
   /**
    * Only internees marked isCache are cleared, and their interner is looked up by the
    * annotation's clazz value.
    */
   protected void clearCaches(Class<? extends O> internedSuperType) {
      foreachInternee(internedSuperType, (anno, objectType) -> {
         if(anno.isCache()){
            log.debug("Clearing cache for " + anno.clazz());
            MDInterner<?> interner = interners.get(anno.clazz());
            interner.clear();
         }
      });
   }

   public Set<Class<?  extends O>> getTypes(){
      return interners.keySet();
   }
   protected abstract <T extends O >
      MDInterner<T> newInterner(String id, Class<T> type,
                                boolean hasLargeObjects) throws IOException;   
   
   /**
    * Returns null both when no interner is registered for the type and when the interner fails
    * with IOException, which is first reported to Health.
    */
   @Override
   @SuppressWarnings("unchecked")
   public <T extends O> T getInstance(String id, Class<T> type){
      
      MDInterner<T> interner = null;
      if((interner = (MDInterner<T>)getInterner(type)) != null){
         try {
            return interner.get(id);
         } catch (IOException e) {
            Health.ioException(e);
            return null;
         }
      } 
      
      return null;
   }
   
   /**
    * Stores the instance and returns a reference built from instance.id(); it returns null for an
    * unregistered type or after an I/O failure.
    */
   @Override
   @SuppressWarnings("unchecked")
   public <T extends O> Reference<T> putInstance(T instance, Class<T> type) { 
      MDInterner<T> interner = null;
      if((interner = (MDInterner<T>)getInterner(type)) != null){
         try {
            interner.put(instance);
            return createReference(instance.id(), type);
         } catch (IOException e) {
            Health.ioException(e);
            return null;
         }
      }
      else
         return null;
   }
   
   /**
    * Unlike the other lookups, an unregistered type throws IllegalArgumentException here instead
    * of returning null.
    */
   @Override
   @SuppressWarnings("unchecked")
   public <T extends O> Set<String> list(Class<T> type){
      MDInterner<T> interner = null;
      if((interner = (MDInterner<T>)getInterner(type)) != null){
         return interner.list();
      }
      else
         throw new IllegalArgumentException("Interner for "
            + "type " + type + " is not registered.");
   }
   
   @Override
   @SuppressWarnings("unchecked")
   public <T extends O> T removeInstance(String id, Class<T> type) {
      MDInterner<T> interner = null;
      if((interner = (MDInterner<T>)getInterner(type)) != null){
         try {
            return interner.remove(id);
         } catch (IOException e) {
            Health.ioException(e);
            return null;
         }
      }
      else
         return null;
   }
   
   public Set<Class<? extends O>> getConfigTypes() {
      return interners.keySet();
   }
   
   /**
    * The name is resolved as a classpath resource by ConfigUtils, which turns a missing file or a
    * read failure into IllegalArgumentException.
    */
   public <T>T read(String resourceName, Class<T> type){
      return ConfigUtils.read(resourceName, reader -> read(reader, type));
   }
   
   public <T> T read(Reader reader, Class<T> type) throws IOException{
      Gson gson = buildGsonParser(type);
      return read(reader, gson, type);
   }
   
   /**
    * Wraps Gson's unchecked JsonParseException in IOException, so callers handle parse and read
    * errors through one checked type.
    */
   public <T> T read(Reader reader, Gson gson, Class<T> type) throws IOException{
      try {
         return gson.fromJson(reader, type);
      }
      catch(JsonParseException p){
         throw new IOException(p);
      }      
   }
   
   /**
    * Unlike read, this closes the reader in a finally block, whether parsing succeeds or throws.
    */
   @Override
   public <T> T deserialize(Reader reader, Class<T> type) throws IOException{
      
      Gson gson = buildGsonParser(type);   
      
      try{
         return read(reader, gson, type);
      }
      finally{
         reader.close();
      }
   
   }
   
   @Override
   public <T> String serialize(T src, Class<?> type){
      Gson gson = buildGsonParser(type);
      return gson.toJson(src, type);
   }
   
   /**
    * A new builder is made on each call, and every adapter holds this manager to resolve
    * references and interfaces. For the hook, getMethods lists public methods, inherited ones
    * included. The first one found with the Parser annotation is invoked, and later annotated
    * methods are ignored.
    */
   public Gson buildGsonParser(Class<?>type) {
      GsonBuilder builder = new GsonBuilder()
      .setPrettyPrinting()
      .registerTypeAdapterFactory(new InterfaceAdapterFactory<O>(this))
      .registerTypeAdapter(Class.class, new ClassJsonAdapter()) 
      .registerTypeAdapter(Reference.class, new ReferenceTypeAdapter<O>(this))
      .registerTypeAdapter(Measure.class, new JsonMeasureAdapter())
      .registerTypeAdapter(Unit.class, new JsonUnitAdapter())
      .serializeNulls() 
      .serializeSpecialFloatingPointValues()
      .enableComplexMapKeySerialization();

      //Allow type to register custom Gson adapters.
      try {
         Method[] methods = type.getMethods();
         for (Method method : methods) {
            if (method.getAnnotation(
               ServerConfigurationService.Parser.class) != null) {
               // invoke with a null target works only for a static method; it receives the builder
               // and this manager, and the builder it returns replaces the current one.
               builder = (GsonBuilder)method.invoke(null, builder, this);
               break;
            }
         }
      } catch (IllegalAccessException | IllegalArgumentException
         | InvocationTargetException e) {
         // Reflection failures from the hook become unchecked, so parser construction stops
         // instead of silently leaving the hook out.
         throw new RuntimeException(e);
      }
      return builder.create();
   }
   
   @Override
   public <T extends O> Reference<T> createReference(String id, Class<T> clazz){
      // The manager passes itself as the accessor, so the reference resolves its target through
      // this manager later on.
      return new Reference<T>(id, clazz, (ReferenceAccessor<T>) this);
   }
   
   
   public InterfaceJsonAdapter<?, O> createInterfaceAdapter(){
      return new InterfaceJsonAdapter<>(this);
   }
   
   public ReferenceTypeAdapter<O> createReferenceTypeAdapter(){
      return new ReferenceTypeAdapter<>(this);
   }
   
   @Deprecated
   public <T>ReferenceDeserializer<T> createReferencer(Class<T> configurationClass){
      return new ReferenceDeserializer<>(this, configurationClass);
   }
   
   /**
    * A JSON object is deserialized inline as the target type, and any other element is taken as a
    * resource name and loaded through getByReference.
    */
   public class ReferenceDeserializer<T> implements JsonDeserializer<T> {          
      AbstractReferenceManager<O> conf; 
      Class<T> type; 
      
      public ReferenceDeserializer(AbstractReferenceManager<O> conf, Class<T> type){
         this.type = type;
         this.conf = conf;
      }
      
      @Override
      public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
               throws JsonParseException {
         
         if(json.isJsonObject()){
            return context.deserialize(json, type);
         }
         
         String referenceStr = json.getAsString();
         try{            
            return conf.getByReference(referenceStr, type);            
         }catch(Exception e){
            // Any failure, including a missing resource, is rethrown with the referenced name in
            // the message.
            throw new IllegalArgumentException("Failed to read referenced "
                     + "configuration file " + referenceStr, e);
         }
      }
   }
   
   
   /**
    * On a cache miss, parses the named classpath resource with a parser built for the type and
    * stores the result, so a second call with the same name returns the same object without
    * reading again.
    */
   public <T>T getByReference(String name, Class<T> type){
      //first try to find local ref.
      T value = (T)references.get(name);
      
      if(value == null){
         Gson gson = buildGsonParser(type);
         //Deserialize by reference
         value = ConfigUtils.read(
            name, r -> read(r, gson, type));
         references.put(name, value);
      }
      
      return value;   
      
   }
   
   @SuppressWarnings("unchecked")
   public <T extends O> MDInterner<T> getInterner(Class<T> type){
      return (MDInterner<T>) interners.get(type);         
   }
   

   /**
    * list throws for an unregistered type; a null from a failed getInstance is still added to the
    * set, and being a set it holds at most one null.
    */
   public <T extends O> Set<T> getAllInstances(Class<T> type){
      Set<String> ids = list(type);
      Set<T> objects = new HashSet<T>();
      for(String id : ids){
         T obj = getInstance(id, type);
         objects.add(obj);
      }
      return objects;
   }
   
   /**
    * Both error overloads only log, through this class's logger.
    */
   public void error(String message){
      log.error(message);
   }
   
   public void error(String message, Exception e){
      log.error(message, e);
   }
}
