package com.jalvedex.support;

import java.util.TreeMap;

/**
 * Keeps at most maxSize entries in key order; once the limit is passed, put evicts the smallest
 * key, not the oldest entry.
 */
public final class BoundedMap
{
  private int maxSize = 10;
  private TreeMap map;

  public BoundedMap(int paramInt)
  {
    // Zero or negative capacity falls back to 10.
    if (paramInt <= 0)
      paramInt = 10;
    this.maxSize = paramInt;
    this.map = new TreeMap();
  }

  public final synchronized void clear()
  {
    this.map.clear();
  }

  public final synchronized Object get(Object paramObject)
  {
    return this.map.get(paramObject);
  }

  public final int getMaxSize()
  {
    return this.maxSize;
  }

  public final synchronized void put(Object paramObject1, Object paramObject2)
  {
    this.map.put(paramObject1, paramObject2);
    // Over capacity: drop the entry with the smallest key
    if (this.map.size() > this.maxSize)
      this.map.remove(this.map.firstKey());
  }

  public final synchronized Object remove(Object paramObject)
  {
    return this.map.remove(paramObject);
  }

  public final synchronized int size()
  {
    return this.map.size();
  }
}
