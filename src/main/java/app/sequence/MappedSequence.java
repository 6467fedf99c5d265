/*
 * A lazy mapping sequence whose constructor sets kind. A Sequence source gives kind 1 and uses
 * MappingIterator, a Handler2 source gives kind 0 and uses CounterIterator, and a String source
 * gives kind 2 and uses TransformIterator. Each iterator() call builds a fresh iterator that reads
 * source and transform back from this object.
 */
package app.sequence;

import app.lambda.FunctionBase;

import app.handlers.Handler2;

import app.iterators.CounterIterator;

import app.text.TransformIterator;

import app.function.UnaryFunction;

import app.function.Transformer;

import java.util.Iterator;

public final class MappedSequence implements Sequence {

   /**
    * The kind is fixed by the constructor and checked on every iterator() call.
    */
   public final int kind;
   public final Object source;
   public final Object transform;

   public MappedSequence(Sequence source, UnaryFunction transform) {
      this.kind = 1;
      this.source = source;
      // Stored as FunctionBase; MappingIterator casts it back to UnaryFunction when it applies it.
      this.transform = (FunctionBase) transform;
   }

   @Override
   public Iterator iterator() {
      switch(this.kind) {
         case 0:
            return new CounterIterator(this);
         case 1:
            return new MappingIterator(this);
         default:
            return new TransformIterator(this);
      }
   }

   public MappedSequence(Handler2 source, UnaryFunction transform) {
      // SequenceUtils.singleOrEmpty builds this kind-0 form.
      this.kind = 0;
      this.source = source;
      this.transform = transform;
   }

   public MappedSequence(String source, Transformer transform) {
      this.kind = 2;
      this.source = source;
      this.transform = (FunctionBase) transform;
   }
}
