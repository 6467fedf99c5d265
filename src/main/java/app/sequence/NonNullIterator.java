/*
 * Filters nulls out of a MappingIterator over the holder's MappedSequence. It reads one element
 * ahead and keeps it in nextItem, so hasNext can be called any number of times without consuming
 * input, and next returns the cached element.
 */
package app.sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.markers.MappedMarker;

public final class NonNullIterator implements Iterator, MappedMarker {

   public Object nextItem;
   public final Iterator iterator;
   // -1 = not computed yet, 0 = exhausted, 1 = nextItem is ready
   public int nextState;
   public final IterableHolder holder;

   public NonNullIterator(IterableHolder holder) {
      this.holder = holder;
      // holder.source must be a MappedSequence whose own source is a Sequence, because
      // MappingIterator casts it that way.
      MappedSequence source = (MappedSequence)holder.source;
      this.iterator = new MappingIterator(source);
      // Starting at -1 makes the first hasNext or next call run the lookahead.
      this.nextState = -1;
   }

   // Advances to the next non-null element of the underlying iterator
   public final void calcNext() {
      while(true) {
         if (this.iterator.hasNext()) {
            Object item = this.iterator.next();
            boolean isNull = item == null;
            if (isNull) {
               // Null results are skipped; for example, mapped values null, "a", null, "b" come
               // out as "a" then "b".
               continue;
            }

            this.nextItem = item;
            this.nextState = 1;
            return;
         }

         // State 0 is never reset, because calcNext runs only from -1, so once the input is
         // exhausted it stays exhausted.
         this.nextState = 0;
         return;
      }
   }

   @Override
   public final boolean hasNext() {
      if (this.nextState == -1) {
         this.calcNext();
      }

      // Repeated calls do not advance, because the state is no longer -1 after the first
      // lookahead.
      return this.nextState == 1;
   }

   @Override
   public final Object next() {
      if (this.nextState == -1) {
         this.calcNext();
      }

      if (this.nextState == 0) {
         throw new NoSuchElementException();
      } else {
         Object result = this.nextItem;
         // Clearing the cached item drops the reference, and resetting to -1 makes the next call
         // look ahead again.
         this.nextItem = null;
         this.nextState = -1;
         return result;
      }
   }

   @Override
   public final void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
