/*
 * Iterates a kind-1 MappedSequence. It takes the source Sequence's iterator once at construction,
 * and it applies the transform to each element as next() hands it out.
 */
package app.sequence;

import java.util.Iterator;

import app.lambda.FunctionBase;

import app.function.UnaryFunction;

import app.markers.MappedMarker;

public final class MappingIterator implements Iterator, MappedMarker {

   public final Iterator iterator;
   public final MappedSequence sequence;

   public MappingIterator(MappedSequence sequence) {
      this.sequence = sequence;
      Sequence b = (Sequence) sequence.source;
      // The source iterator is obtained here only, so each MappingIterator makes a single pass.
      this.iterator = b.iterator();
   }

   @Override
   public final boolean hasNext() {
      return this.iterator.hasNext();
   }

   @Override
   public final Object next() {
      MappedSequence mapped = this.sequence;
      UnaryFunction transform = (UnaryFunction) (FunctionBase) mapped.transform;
      // The transform runs once per next() call and nothing is cached; a null result is returned
      // as it is.
      return transform.apply(this.iterator.next());
   }

   @Override
   public final void remove() {
      // Removal is rejected because the view is read-only.
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
