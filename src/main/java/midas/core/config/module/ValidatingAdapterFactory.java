/*
 * Wraps the adapter Gson picks for each type with a validator that checks the object's own
 * declared fields after reading and before writing. It throws IllegalArgumentException when a
 * non-primitive field without @Nullable is null. A main method serializes a sample to show it.
 */
package midas.core.config.module;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.beans.ConstructorProperties;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.annotation.Nullable;

public class ValidatingAdapterFactory implements TypeAdapterFactory{

  private static class DelegatingValidator<T> extends TypeAdapter<T>{

    TypeAdapter<T> delegate;

    DelegatingValidator(TypeAdapter<T> delegate) {
      this.delegate = delegate;
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
      // performs validation here
      validateFields(value);
      delegate.write(out, value);
    }

    @Override
    public T read(JsonReader in) throws IOException {
      T value = delegate.read(in);
      // performs validation here
      validateFields(value);

      return value;
    }
  }

  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    // getDelegateAdapter skips this factory, so the wrapper gets the next adapter in line instead
    // of wrapping itself without end.
    TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
    return new DelegatingValidator<T>(delegate);
  }
  
  /**
   * Primitive fields cannot be null and are skipped; a field that cannot be made accessible is
   * skipped without any check.
   */
  private static <T> void validateNullValue(T value, Field field) {
     if (field.getType().isPrimitive()) {
        return;
     }
     if (!field.trySetAccessible()) return;
     Object v = null;
     try {
        v = field.get(value);
     } catch (IllegalAccessException e) {
        throw new IllegalArgumentException(e);  
     }
     if (v == null) {
        throw new IllegalArgumentException(field + " is null");
     }
  }

  private static <T> void validateFields(T value) {
    if (value != null) {
      // Only fields declared on the runtime class are checked, static ones included; inherited
      // fields are not, and a null object skips validation.
      Field[] fields = value.getClass().getDeclaredFields();
      for (int i = 0; i < fields.length; i++) {
        if (!fields[i].isAnnotationPresent(Nullable.class))
          validateNullValue(value, fields[i]); 
      }
    }
  }
  
  public static void main(String[] args) {
    ValidatingAdapterFactory factory = new ValidatingAdapterFactory();
    GsonBuilder builder = new GsonBuilder().
                      registerTypeAdapterFactory(factory);
    Gson gson = builder.create();
    Specimen speci = new Specimen(null, "nonullable");
    String jsonstr = gson.toJson(speci);
    System.out.println(jsonstr);
  }
  
  /*
   * just for test
   */
  private static class Specimen {
    /**
     * Exempt from the null check, so null is allowed here.
     */
    @Nullable
    private String nullable;
    private String nonnullable;
    
    @ConstructorProperties({
      "nullable", "nonnullable"})
    public Specimen(@Nullable String nullable, String nonnullable) {
      super();
      this.nullable = nullable;
      this.nonnullable = nonnullable;
    }
    
  }
}
