/*
 * Adds save and load to LevelStore so state can be written and restored.
 */
package com.belmevel.data;

public interface PersistentStore extends LevelStore {
  public void save();
  public void load();
}
