/*
 * A single shared Sequence that yields nothing, because each iterator() call returns the JDK empty
 * iterator.
 */
package app.sequence;

import java.util.Collections;
import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class EmptyIterable implements Sequence {
   public static final EmptyIterable INSTANCE = new EmptyIterable();

   @Override
   public Iterator iterator() {
      return Collections.emptyIterator();
   }
}
