/*
 * Keeps a key-sorted map that holds at most a fixed number of entries, evicting the smallest key
 * on overflow; every method but getMaxSize locks the instance.
 */
package com.jalvedex.support;

import java.util.TreeMap;

public final class BoundedMap
{
  private int maxSize = 10;
  private TreeMap map;

  public BoundedMap(int maxSize)
  {
    if (maxSize <= 0)
      maxSize = 10;
    this.maxSize = maxSize;
    this.map = new TreeMap();
  }

  public final synchronized void clear()
  {
    this.map.clear();
  }

  public final synchronized Object get(Object key)
  {
    return this.map.get(key);
  }

  public final int getMaxSize()
  {
    return this.maxSize;
  }

  public final synchronized void put(Object key, Object value)
  {
    // Replacing an existing key never evicts; with cap 2 holding keys 1 and 2, putting 0 evicts
    // the new key itself.
    this.map.put(key, value);
    // Over capacity: drop the entry with the smallest key
    if (this.map.size() > this.maxSize)
      this.map.remove(this.map.firstKey());
  }

  public final synchronized Object remove(Object key)
  {
    return this.map.remove(key);
  }

  public final synchronized int size()
  {
    return this.map.size();
  }
}
