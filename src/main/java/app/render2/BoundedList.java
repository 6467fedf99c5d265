/*
 * Final subclass that only forwards its size to its superclass constructor.
 */
package app.render2;

import com.bravotec.util.SizeCappedList;

/** The program's com.bravotec.util.SizeCappedList. */
public final class BoundedList<T> extends SizeCappedList<T> {

  public BoundedList(int size) {
    super(size);
  }
}
