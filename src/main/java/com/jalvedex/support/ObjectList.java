package com.jalvedex.support;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A list that holds its items weakly, for listeners and live activities that must not be kept
 * alive by being listed. An item that has been collected reads as null from get(i) and still
 * counts in size() until it is removed or the list is cleared.
 */
public final class ObjectList {
  private final ArrayList refs;

  public ObjectList() {
    this.refs = new ArrayList();
  }

  public ObjectList(int capacity) {
    this.refs = new ArrayList(capacity);
  }

  public synchronized void add(Object o) {
    this.refs.add(new WeakReference(o));
  }

  /** Adds the items of other, in order. */
  public synchronized void addAll(ObjectList other) {
    // Holds both locks, this list's first.
    synchronized (other) {
      // Copies the WeakReference objects themselves, so both lists share them. Items already
      // collected come over as null entries.
      this.refs.addAll(other.refs);
    }
  }

  /** The item at index, or null once it has been collected. */
  public synchronized Object get(int index) {
    // Check for null on every call: the item can be collected between calls.
    return ((WeakReference) this.refs.get(index)).get();
  }

  public synchronized int size() {
    return this.refs.size();
  }

  public synchronized boolean isEmpty() {
    return this.refs.isEmpty();
  }

  public synchronized boolean contains(Object o) {
    return indexOf(o) != -1;
  }

  /** Removes the first entry holding o; returns false when o is not listed. */
  public synchronized boolean remove(Object o) {
    int i = indexOf(o);
    if (i == -1)
      return false;
    this.refs.remove(i);
    return true;
  }

  public synchronized void clear() {
    this.refs.clear();
  }

  private int indexOf(Object o) {
    for (int i = 0; i < this.refs.size(); i++)
      if (StringUtils.equal(((WeakReference) this.refs.get(i)).get(), o))
        return i;
    return -1;
  }
}
