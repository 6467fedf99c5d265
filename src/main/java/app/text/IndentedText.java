/*
 * Provides unindentLines, which splits text into lines, measures the leading whitespace of each
 * non-blank line, takes the minimum and cuts that many characters from every kept line before
 * joining them with "\n". The split yields index ranges, which StringWriterLambda case 0 maps to
 * substrings.
 */
package app.text;

import app.sequence.MappedSequence;
import app.sequence.SequenceUtils;
import app.util.CollectionUtil;

import chars.FileSuffixes;

import collections.CollectionUtils;
import collections.FilterOps;
import collections.JoinUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lang.Intrinsics;

import messages.LogSettings;

public abstract class IndentedText extends CollectionUtil {
   // Removes the smallest indent shared by the non-blank lines; a blank first or last line is dropped.
   public static String unindentLines(String text) {
      Intrinsics.checkNotNullParameter(text, "<this>");
      MappedSequence lineSequence = StringUtils.splitToSequence(text, new String[]{"\r\n", "\n", "\r"});
      StringWriterLambda rangeToLine = new StringWriterLambda(text, 0);
      List lines = SequenceUtils.toList(new MappedSequence(lineSequence, rangeToLine));
      ArrayList nonBlankLines = new ArrayList<>();
      Iterator lineIterator = lines.iterator();
      while (lineIterator.hasNext()) {
         Object line = lineIterator.next();
         if (!StringUtils.isBlank((String) line)) {
            nonBlankLines.add(line);
         }
      }

      ArrayList indents = new ArrayList<>(FilterOps.sizeHint(nonBlankLines));
      Iterator nonBlankIterator = nonBlankLines.iterator();
      while (nonBlankIterator.hasNext()) {
         String line = (String) nonBlankIterator.next();
         int length = line.length();
         int indent = 0;
         // Counts leading whitespace; a line that is whitespace to its end gets -1, which is
         // replaced below by its full length.
         while (true) {
            if (indent >= length) {
               indent = -1;
               break;
            }
            if (!FileSuffixes.isWhitespace(line.charAt(indent))) {
               break;
            }
            indent++;
         }
         if (indent == -1) {
            indent = line.length();
         }
         indents.add(Integer.valueOf(indent));
      }

      Iterator indentIterator = indents.iterator();
      Comparable smallest;
      // With no non-blank lines there is no minimum, minIndent becomes 0 and nothing is cut.
      if (!indentIterator.hasNext()) {
         smallest = null;
      } else {
         smallest = (Comparable) indentIterator.next();
         while (indentIterator.hasNext()) {
            Comparable next = (Comparable) indentIterator.next();
            if (smallest.compareTo(next) > 0) {
               smallest = next;
            }
         }
      }
      Integer smallestIndent = (Integer) smallest;
      int minIndent;
      if (smallestIndent != null) {
         minIndent = smallestIndent;
      } else {
         minIndent = 0;
      }

      // The original text length is used only as the builder's initial capacity.
      int length = text.length();
      lines.size();
      int lastIndex = CollectionUtils.lastIndex(lines);
      ArrayList trimmedLines = new ArrayList<>();
      int index = 0;
      for (Object item : lines) {
         int nextIndex = index + 1;
         if (index < 0) {
            throw new ArithmeticException("Index overflow has happened.");
         }
         String line = (String) item;
         String trimmed;
         // A line is kept unless it is blank and either first or last, so blank interior lines
         // survive: "\n    a\n\n      b\n" splits into "", "    a", "", "      b", "", the minimum
         // indent is 4, and the result is "a\n\n  b".
         if (index != 0 && index != lastIndex || !StringUtils.isBlank(line)) {
            Intrinsics.checkNotNullParameter(line, "<this>");
            if (minIndent < 0) {
               String message = LogSettings.buildMessage("Requested character count ", " is less than zero.", minIndent);
               throw new IllegalArgumentException(message.toString());
            }
            // A line shorter than the indent, which can only be a blank interior line, is cut to
            // empty rather than failing.
            int cut = line.length();
            if (minIndent <= cut) {
               cut = minIndent;
            }
            trimmed = line.substring(cut);
            Intrinsics.checkNotNullExpressionValue(trimmed, "substring(...)");
         } else {
            trimmed = null;
         }
         if (trimmed != null) {
            trimmedLines.add(trimmed);
         }
         index = nextIndex;
      }

      StringBuilder builder = new StringBuilder(length);
      // Every kept line is joined with "\n", so "\r\n" or "\r" breaks in the input become "\n" in
      // the result.
      JoinUtils.joinTo(trimmedLines, builder, "\n", 124);
      String joined = builder.toString();
      Intrinsics.checkNotNullExpressionValue(joined, "toString(...)");
      return joined;
   }
}
