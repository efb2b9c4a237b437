/*
 * Builds, once at class load, two shared tables keyed by fully qualified class name: one maps a
 * type to a ready serializer instance, the other to a serializer class that needs instantiating.
 * Local maps are filled first and published to the final fields only at the end; each instance
 * holds just its SerializerFactoryConfig.
 */
package app.serial;

import com.fasterxml.jackson.databind.JsonSerializer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.databind.ser.std.BooleanSerializer;
import com.fasterxml.jackson.databind.ser.std.CalendarSerializer;
import com.fasterxml.jackson.databind.ser.std.DateSerializer;
import com.fasterxml.jackson.databind.ser.std.NumberSerializer;
import com.fasterxml.jackson.databind.ser.std.NumberSerializers;
import com.fasterxml.jackson.databind.ser.std.StdJdkSerializers;
import com.fasterxml.jackson.databind.ser.std.StringSerializer;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.databind.ser.std.TokenBufferSerializer;

public abstract class SerializerMap extends SerializerFactory implements Serializable {

  protected final static HashMap<String, JsonSerializer<?>> concreteSerializers;
  /**
   * Used for types whose serializer is given as a class rather than a shared instance.
   */
  protected final static HashMap<String, Class<? extends JsonSerializer<?>>> serializerClasses;

  protected final com.fasterxml.jackson.databind.cfg.SerializerFactoryConfig factoryConfig;

  static {
    final HashMap<String, Class<? extends JsonSerializer<?>>> reflectWriters = new HashMap<>();
    final HashMap<String, JsonSerializer<?>> concreteWriters = new HashMap<>();
    
    // Keys come from getName, so primitives use names such as char and boolean, apart from wrapper
    // keys; a later put with the same key replaces the earlier value.
    concreteWriters.put(String.class.getName(), new StringSerializer());

    // One shared ToStringSerializer covers the text-like and character types below.
    ToStringSerializer sh = ToStringSerializer.instance;
    
    concreteWriters.put(StringBuffer.class.getName(), sh);
    concreteWriters.put(StringBuilder.class.getName(), sh);
    concreteWriters.put(Character.class.getName(), sh);
    concreteWriters.put(char.class.getName(), sh);
    
    NumberSerializers.addAll(concreteWriters);
    
    // The flag is true for the primitive boolean key, false for Boolean.
    concreteWriters.put(boolean.class.getName(), new BooleanSerializer(true));
    concreteWriters.put(Boolean.class.getName(), new BooleanSerializer(false));
    
    concreteWriters.put(BigInteger.class.getName(), new NumberSerializer(BigInteger.class));
    concreteWriters.put(BigDecimal.class.getName(), new NumberSerializer(BigDecimal.class));
    
    concreteWriters.put(Calendar.class.getName(), CalendarSerializer.instance);
    concreteWriters.put(Date.class.getName(), DateSerializer.instance);
    
    // Each JDK entry is sorted by its value: an instance goes to the instance table, a Class to
    // the class table, and anything else throws, aborting class initialization.
    for (Map.Entry<Class<?>, Object> en : StdJdkSerializers.all()) {
      Object value = en.getValue();
      if (value instanceof JsonSerializer<?>) {
        concreteWriters.put(en.getKey().getName(), (JsonSerializer<?>)value);
      } else if (value instanceof Class<?>) {
        @SuppressWarnings("unchecked")
        Class<? extends JsonSerializer<?>> cls = (Class<? extends JsonSerializer<?>>) value;
        reflectWriters.put(en.getKey().getName(), cls);
      } else {
        throw new IllegalStateException("Internal error: unrecognized value of type "
            +value.getClass().getName());
      }
    }
    
    // TokenBuffer's serializer goes in the class table, not the instance table.
    Class<?> cls = com.fasterxml.jackson.databind.util.TokenBuffer.class;
    Class<? extends JsonSerializer<?>> filterClass = (Class<? extends JsonSerializer<?>>) (Class<?>) TokenBufferSerializer.class;
    String clsName = cls.getName();
    reflectWriters.put(clsName, filterClass);
    concreteSerializers = concreteWriters;
    serializerClasses = reflectWriters;
  }
  
  protected SerializerMap(com.fasterxml.jackson.databind.cfg.SerializerFactoryConfig opts) {
    // A null config becomes a new default one, so factoryConfig is never null.
    if (opts == null) {
      opts = new com.fasterxml.jackson.databind.cfg.SerializerFactoryConfig();
    }
    factoryConfig = opts;

  }
}
