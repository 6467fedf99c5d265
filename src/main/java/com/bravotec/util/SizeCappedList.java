/*
 * Keeps only the newest entries: add and addSample append at the tail and drop the head when that
 * pushes the size past capacity. The other inherited insertion methods are not overridden here.
 */
package com.bravotec.util;

import java.util.LinkedList;

/** A linked list with fixed capacity. Adding elements to a full list removes the oldest one. */
public class SizeCappedList<T> extends LinkedList<T> {

  public final int capacity;

  /**
   * With a capacity of 0 or less, each added element is removed straight away.
   */
  public SizeCappedList(int size) {
    capacity = size;
  }

  @Override
  public boolean add(T v) {
    super.add(v);
    // Each call adds one element, so removing only the oldest keeps the size at most capacity.
    if (size() > capacity) {
      removeFirst();
    }
    return true;
  }

  /** Adds a sample and returns the element dropped to stay within capacity, or null. */
  public T addSample(T obj) {
    super.add(obj);
    // Unlike add, the evicted element is returned to the caller.
    if (size() > capacity) {
      return removeFirst();
    }
    return null;
  }
}
