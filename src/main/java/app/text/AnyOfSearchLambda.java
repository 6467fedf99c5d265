/*
 * Serves as a two-argument function whose behaviour is picked by caseId, and both cases read
 * items. Case 0 searches a character sequence from a start index for any of the string items and
 * returns the earliest position together with the matched item's length, or null. Any other caseId
 * treats items as child contents and emits each one into the composer inside its own reusable
 * node, or skips the whole group when the flags and composer state allow.
 */
package app.text;

import compose.Composer;

import core.IndexedMatch;
import core.UnitValue;

import functions.BinaryFunction;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import lang.ArityLambda;
import lang.Intrinsics;

import layout.Anchor;
import layout.Anchors;
import layout.Fit;
import layout.Layouts;

import nodes.EvalArgs;

import ranges.IntProgression;
import ranges.IntRange;

public final class AnyOfSearchLambda extends ArityLambda implements BinaryFunction {
   public final int caseId;
   /**
    * Holds strings for case 0 and BinaryFunction contents for the other case; the casts in invoke
    * rely on this.
    */
   public final List items;

   public AnyOfSearchLambda(int caseId, List items) {
      super(2);
      this.caseId = caseId;
      this.items = items;
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      switch (this.caseId) {
         case 0: {
            // Finds the first of the items at or after the start index; yields its index and length.
            CharSequence sequence = (CharSequence) o;
            int startIndex = ((Number) o1).intValue();
            Intrinsics.checkNotNullParameter(sequence, "$this$$receiver");
            List list = this.items;
            int size = list.size();
            IndexedMatch result = null;
            IndexedMatch match;
            if (size == 1) {
               int count = list.size();
               if (count == 0) {
                  throw new NoSuchElementException("List is empty.");
               }
               if (count != 1) {
                  throw new IllegalArgumentException("List has more than one element.");
               }
               String single = (String) list.get(0);
               // Only the single-item path passes startIndex as given; the multi-item path below
               // clamps a negative start to 0.
               int found = StringUtils.indexOf(sequence, single, startIndex, 4);
               if (found >= 0) {
                  Integer boxedIndex = found;
                  match = new IndexedMatch(boxedIndex, single);
               } else {
                  match = null;
               }
            } else {
               int index = startIndex < 0 ? 0 : startIndex;
               IntProgression range = new IntRange(index, sequence.length(), 1);
               boolean isString = sequence instanceof String;
               int last = range.last;
               if (isString) {
                  match = null;
                  if (index <= last) {
                     // At each position the items are tried in list order, and the first one that
                     // matches wins, not the longest. For example, items ["a", "ab"] on "xab" from
                     // 0 find no match at 0, then "a" at 1, so the result is index 1, length 1.
                     while (true) {
                        String matched = null;
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                           String candidate = (String) iterator.next();
                           if (StringUtils.regionMatches(0, index, candidate.length(), candidate, (String) sequence, false)) {
                              matched = candidate;
                              break;
                           }
                        }
                        if (matched != null) {
                           Integer boxedIndex = index;
                           match = new IndexedMatch(boxedIndex, matched);
                           break;
                        }
                        // The loop stops after testing last or on the first match; with an empty
                        // items list nothing ever matches, and the result stays null.
                        if (index == last) {
                           break;
                        }
                        index++;
                     }
                  }
               } else {
                  match = null;
                  if (index <= last) {
                     while (true) {
                        String matched = null;
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                           String candidate = (String) iterator.next();
                           if (StringUtils.regionMatchesChars(candidate, 0, sequence, index, candidate.length(), false)) {
                              matched = candidate;
                              break;
                           }
                        }
                        if (matched != null) {
                           Integer boxedIndex = index;
                           match = new IndexedMatch(boxedIndex, matched);
                           break;
                        }
                        if (index == last) {
                           break;
                        }
                        index++;
                     }
                  }
               }
            }
            // Turns the (index, matched string) pair into (index, length), so callers get the span
            // of the match, not its text.
            if (match != null) {
               Integer matchLength = ((String) match.second).length();
               result = new IndexedMatch(match.first, matchLength);
            }
            return result;
         }
         default: {
            // Emits each child content inside its own reusable node.
            Composer composer = (Composer) o;
            // When the low two bits of the flags equal 2 and the composer reports that it is
            // skipping, the whole group is skipped and no contents are emitted.
            if ((((Number) o1).intValue() & 3) == 2 && composer.isSkipping()) {
               composer.skipToGroupEnd();
            } else {
               List list = this.items;
               int size = list.size();
               for (int i = 0; i < size; i++) {
                  BinaryFunction content = (BinaryFunction) list.get(i);
                  int keyHash = composer.compoundKeyHash;
                  Layouts.instance.getClass();
                  Anchor factory = Anchors.factory;
                  // Each content is wrapped in a reusable node: while inserting, a new node is
                  // created from the anchor factory; otherwise the existing node is reused.
                  composer.startReusableNode();
                  if (composer.inserting) {
                     composer.createNode(factory);
                  } else {
                     composer.useNode();
                  }
                  Fit setKeyHash = Anchors.setKeyHash;
                  // The key hash is written only while inserting or when it differs from the
                  // remembered value.
                  if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), keyHash)) {
                     EvalArgs.updateKeyHash(keyHash, composer, keyHash, setKeyHash);
                  }
                  // Each content receives the composer and 0 as its flags, then end(true) closes
                  // the node opened above.
                  content.invoke(composer, 0);
                  composer.end(true);
               }
            }
            return UnitValue.INSTANCE;
         }
      }
   }
}
