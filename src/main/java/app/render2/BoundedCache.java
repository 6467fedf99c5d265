/*
 * Abstract subclass that only forwards maxSize to its superclass constructor.
 */
package app.render2;

/** The program's com.bravotec.util.FixedSizeCache. */
public abstract class BoundedCache<K, V> extends com.bravotec.util.FixedSizeCache<K, V> {

  public BoundedCache(int maxSize) {
    super(maxSize);
  }
}
