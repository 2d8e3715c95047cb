/*
 * Maps each key to an ObjectList of values, creating the list on the first put and adding a value
 * only if the list does not already contain it.
 */
package com.jalvedex.support;

import java.util.HashMap;

public final class ListMultimap {
  private HashMap lists;

  public ListMultimap() {
    this.lists = new HashMap();
  }

  /**
   * Returns null only for keys never put; remove leaves an emptied list in place.
   */
  public final ObjectList getList(Object key) {
    return (ObjectList) lists.get(key);
  }

  public final boolean put(Object key, Object value) {
    ObjectList list = (ObjectList) lists.get(key);
    if (list == null) {
      list = new ObjectList();
      lists.put(key, list);
    }
    if (!list.contains(value)) {
      list.add(value);
      return true;
    }
    return false;
  }

  public final void remove(Object key, Object value) {
    ObjectList list = (ObjectList) lists.get(key);
    if (list != null) {
      list.remove(value);
    }
  }
}
