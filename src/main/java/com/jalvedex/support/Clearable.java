package com.jalvedex.support;

/**
 * Something that drops what it holds when the library clears its state.
 */
public interface Clearable {
  public void clear();
}
