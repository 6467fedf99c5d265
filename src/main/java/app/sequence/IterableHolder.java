/*
 * A Sequence whose iterator depends on kind. Kind 0 wraps source, a MappedSequence, in a
 * NonNullIterator that skips nulls. Any other kind returns source itself as the iterator.
 */
package app.sequence;

import java.util.Iterator;

public final class IterableHolder implements Sequence {

   public final int kind;
   public final Object source;

   public IterableHolder(int kind, Object source) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   public Iterator iterator() {
      switch(this.kind) {
         case 0:
            return new NonNullIterator(this);
         default:
            // The same stored iterator object is returned on every call, so it can be walked
            // through only once.
            return (Iterator)source;
      }
   }
}
