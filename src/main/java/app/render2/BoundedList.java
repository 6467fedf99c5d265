package app.render2;

import com.bravotec.paplib.filter.BucketComputationTimeModel;

import java.util.LinkedList;

/** A linked list with fixed capacity. Adding elements to a full list removes the oldest one. */
public final class BoundedList extends LinkedList {

  public final int capacity;

  public BoundedList(int size) {
    capacity = size;
  }

  @Override
  public final boolean add(Object v) {
    super.add(v);
    // Each call adds one element, so removing only the oldest keeps the size at most capacity.
    if (size() > capacity) {
      removeFirst();
    }
    return true;
  }

  /** Adds a sample and returns the element dropped to stay within capacity, or null. */
  public final Object addSample(BucketComputationTimeModel.Sample obj) {
    super.add(obj);
    // Unlike add, the evicted element is returned to the caller.
    if (size() > capacity) {
      return removeFirst();
    }
    return null;
  }
}
