/*
 * Single callback taking a type, an index and a position.
 */
package com.belmevel.light;

public interface TripleListener {

  public void handleTriple(int type, int index, int position);
}
