/*
 * Serializable abstract SerializerProvider with a protected no-argument constructor; the nested
 * final Concrete adds nothing and gives a subclass that can be instantiated.
 */
package app.serial;

import app.databind.SerializerProvider;

import java.io.Serializable;

public abstract class SerializerBase extends SerializerProvider implements Serializable {

  /*
  /**********************************************************
  /* Life-cycle
  /**********************************************************
   */

  protected SerializerBase() { }

  public final static class Concrete extends SerializerBase
  {
  }
}
