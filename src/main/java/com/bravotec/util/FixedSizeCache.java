/*
 * Memoizes newElement per key in a map, with a queue holding stored keys in first-insertion order.
 * get fills misses and, once maxSize entries are held, drops the oldest keys first. No method
 * takes a lock.
 */
package com.bravotec.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/** Caches the elements made by newElement, forgetting the oldest beyond maxSize. */
public abstract class FixedSizeCache<K, V> {

  private int maxSize = 10;
  private HashMap<K, V> data = new HashMap<>();
  private Queue<K> keyQueue = new LinkedList<>();

  public FixedSizeCache(int maxSize) {
    this.maxSize = maxSize;
  }

  public void clear() {
    data.clear();
    keyQueue.clear();
  }

  public boolean containsKey(K key) {
    return data.containsKey(key);
  }

  /**
   * A null value counts as a miss, so a key whose element is null is recomputed on every call.
   */
  public V get(K key) {
    V cached = data.get(key);
    if (cached != null) {
      return cached;
    } else {
      if (maxSize > 0) {
        // Evicts in insertion order, not by access, making room before the new element is created.
        while (data.size() >= maxSize) {
          // drain elements if over max
          K drain = keyQueue.poll();
          data.remove(drain);
        }
      }
      V value = newElement(key);
      // A maxSize of 0 or less disables storing, so every get creates a new element.
      if (maxSize > 0) {
        // A key already stored with a null value is not queued again, so the queue holds each
        // stored key once.
        if (!data.containsKey(key)) {
          keyQueue.offer(key);
        }
        data.put(key, value);
      }
      return value;
    }
  }

  public void remove(K key) {
    data.remove(key);
  }

  public Collection<V> values() {
    return data.values();
  }

  // Subclasses must implement this method
  public abstract V newElement(K key);

}
