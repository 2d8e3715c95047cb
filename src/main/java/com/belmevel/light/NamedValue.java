/*
 * Immutable pairing of a name with a FillMode payload.
 */
package com.belmevel.light;

public final class NamedValue {
  public final String name;
  public final FillMode payload;

  public NamedValue(String name, FillMode payload) {
    this.name = name;
    this.payload = payload;
  }
  
}
