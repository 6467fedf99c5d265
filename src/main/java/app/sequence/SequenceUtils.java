/*
 * Static helpers for building and reading sequences. singleOrEmpty wraps one value, or returns the
 * empty singleton for null. constrainOnce chains a mapping with null filtering. firstOrNull pulls
 * the first non-null element, and toList collects elements into the smallest list form that fits.
 */
package app.sequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.collections.EmptyList;

import app.graphics.GlCompat;

import app.handlers.Handler2;

import app.function.UnaryFunction;

public abstract class SequenceUtils extends SequenceBase {

   /**
    * Returns the first non-null mapped element; it returns null when every mapped element is null
    * or the source is empty.
    */
   public static Object firstOrNull(IterableHolder source) {
      NonNullIterator iterator = new NonNullIterator(source);
      if (!iterator.hasNext()) {
         return null;
      } else {
         return iterator.next();
      }
   }

   public static Sequence singleOrEmpty(Object value, UnaryFunction backtrace) {
      if (value == null) {
         return EmptyIterable.INSTANCE;
      } else {
         // A non-null value becomes a Handler2 with code 5, which is then mapped as a kind-0
         // MappedSequence.
         Handler2 generator = new Handler2(5, value);
         return new MappedSequence(generator, backtrace);
      }
   }

   public static IterableHolder constrainOnce(Sequence sequence, UnaryFunction backtrace) {
      // Wraps the input in a kind-1 MappedSequence and then in a kind-0 IterableHolder, so
      // iteration maps each element and drops null results.
      MappedSequence mapped = new MappedSequence(sequence, backtrace);
      return new IterableHolder(0, mapped);
   }

   /**
    * An empty input returns EmptyList.INSTANCE, one element returns GlCompat.singleton, and more
    * elements return a new ArrayList. For example, with three elements the first is read, hasNext
    * is true, and the loop adds the other two.
    */
   public static List toList(Sequence sequence) {
      Iterator iterator = sequence.iterator();
      if (!iterator.hasNext()) {
         return EmptyList.INSTANCE;
      } else {
         Object first = iterator.next();
         if (!iterator.hasNext()) {
            return GlCompat.singleton(first);
         } else {
            ArrayList list = new ArrayList();
            list.add(first);

            // A do-while loop is safe here because hasNext has already returned true.
            do {
               list.add(iterator.next());
            } while(iterator.hasNext());

            return (List)list;
         }
      }
   }
}
