/*
 * Acts as a one-argument function over a fixed string, with caseId picking what it does. Case 0
 * returns the substring covered by an IntRange. The other cases write the string into a Canvas2:
 * as a one-element list, through the painter, or under the string key, and each returns the unit
 * value.
 */
package app.text;

import canvas.Canvas2;
import canvas.Keys;
import canvas.Painter;
import canvas.Painters;

import compat.GlCompat;

import core.UnitValue;

import functions.UnaryFunction;

import lang.ArityLambda;
import lang.Intrinsics;

import ranges.IntProgression;
import ranges.IntRange;

import reflect.ResourceKey;

public final class StringWriterLambda extends ArityLambda implements UnaryFunction {
   public final int caseId;
   public final String text;

   public StringWriterLambda(String text, int caseId) {
      super(1);
      this.caseId = caseId;
      this.text = text;
   }

   @Override
   public final Object invoke(Object o) {
      UnitValue unit = UnitValue.INSTANCE;
      String value = this.text;
      switch (this.caseId) {
         case 0: {
            // The part of the text covered by the given range.
            IntProgression range = (IntRange) o;
            Intrinsics.checkNotNullParameter(range, "it");
            Intrinsics.checkNotNullParameter(value, "<this>");
            // The range's last is inclusive, so one is added to get subSequence's exclusive end:
            // range 2..4 on "abcdef" gives "cde".
            int end = range.last + 1;
            return value.subSequence(range.first, end).toString();
         }
         case 1: {
            Canvas2 canvas = (Canvas2) o;
            ResourceKey[] keys = Keys.resourceKeys;
            canvas.set(Painters.listKey, GlCompat.listOf(value));
            return unit;
         }
         case 2: {
            Canvas2 canvas = (Canvas2) o;
            ResourceKey[] keys = Keys.resourceKeys;
            Painter painter = Painters.painterKey;
            ResourceKey key = Keys.resourceKeys[2];
            painter.setValue(canvas, value);
            return unit;
         }
         case 3: {
            Canvas2 canvas = (Canvas2) o;
            ResourceKey[] keys = Keys.resourceKeys;
            canvas.set(Painters.listKey, GlCompat.listOf(value));
            // Does the same list write as case 1, followed by Keys.assign with 5.
            Keys.assign(canvas, 5);
            return unit;
         }
         default: {
            Canvas2 canvas = (Canvas2) o;
            ResourceKey[] keys = Keys.resourceKeys;
            canvas.set(Painters.stringKey, value);
            return unit;
         }
      }
   }
}
