package app.render2;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public abstract class BoundedCache {

  private int maxSize = 10;
  private HashMap<Object, Object> data = new HashMap<>();
  private Queue<Object> keyQueue = new LinkedList<>();

  public BoundedCache(int maxSize) {
    this.maxSize = maxSize;
  }

  public void clear() {
    data.clear();
    keyQueue.clear();
  }

  public boolean containsKey(Object key) {
    return data.containsKey(key);
  }

  /**
   * A null value counts as a miss, so a key whose element is null is recomputed on every call.
   */
  public Object get(Object key) {
    Object cached = data.get(key);
    if (cached != null) {
      return cached;
    } else {
      if (maxSize > 0) {
        // Evicts in insertion order, not by access, making room before the new element is created.
        while (data.size() >= maxSize) {
          // drain elements if over max
          Object drain = keyQueue.poll();
          data.remove(drain);
        }
      }
      Object value = newElement(key);
      // A maxSize of 0 or less disables storing, so every get creates a new element.
      if (maxSize > 0) {
        data.put(key, value);
        keyQueue.offer(key);
      }
      return value;
    }
  }

  public void remove(Object key) {
    data.remove(key);
  }

  public Collection<Object> values() {
    return data.values();
  }

  // Subclasses must implement this method
  public abstract Object newElement(Object key);

}
