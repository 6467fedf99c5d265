/*
 * Exposes a MappedSequence as a java.lang.Iterable, building a new TransformIterator over it on
 * every iterator() call.
 */
package app.sequence;

import java.util.Iterator;

import app.markers.MappedMarker;

import app.text.TransformIterator;

public final class SequenceIterable implements Iterable, MappedMarker {

   public final MappedSequence sequence;

   public SequenceIterable(MappedSequence sequence) {
      this.sequence = sequence;
   }

   @Override
   public Iterator iterator() {
      return new TransformIterator(this.sequence);
   }
}
