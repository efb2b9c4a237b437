/*
 * Shares one INSTANCE built with a null config, which the SerializerMap constructor swaps for a
 * new default SerializerFactoryConfig; subclasses can pass their own.
 */
package app.serial;

import com.fasterxml.jackson.databind.cfg.SerializerFactoryConfig;

public class DefaultSerializers extends SerializerMap {

  public final static DefaultSerializers INSTANCE = new DefaultSerializers(null);
  
  /*
  /**********************************************************
  /* Life-cycle
  /**********************************************************
   */
  
  protected DefaultSerializers(SerializerFactoryConfig config) {
    super(config);
  }
}
