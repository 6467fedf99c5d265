package app.sequence;

import java.util.Iterator;

import app.collections.EmptyIterator;

/**
 * Shared singleton; every iterator() call returns the same empty iterator.
 */
public final class EmptyIterable implements Sequence {
   public static final EmptyIterable INSTANCE = new EmptyIterable();

   @Override
   public Iterator iterator() {
      return EmptyIterator.ITERATOR;
   }
}
