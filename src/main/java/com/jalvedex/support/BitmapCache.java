package com.jalvedex.support;

import android.graphics.Bitmap;

/**
 * A bounded cache of decoded bitmaps by key (a resource name or a URL), kept in a BoundedMap.
 */
public final class BitmapCache {
  /** The size used by the no-argument constructor. */
  private static final int DEFAULT_MAX = 10;
  private final BoundedMap map;

  public BitmapCache() {
    this(DEFAULT_MAX);
  }

  public BitmapCache(int max) {
    this.map = new BoundedMap(max);
  }

  public Bitmap get(String key) {
    return (Bitmap) this.map.get(key);
  }

  public void put(String key, Bitmap bitmap) {
    this.map.put(key, bitmap);
  }
}
