/*
 * Immutable FilterSettings entry holding a kind, an index, title and subtitle text, and a
 * one-argument action, each set once by the constructor.
 */
package app.ui;

import kotlin.jvm.functions.Function1;

public final class PreviewItem extends FilterSettings {
   public final Function1 action;
   public final int kind;
   public final int index;
   public final String subtitle;
   public final String title;

   public PreviewItem(int kind, int index, String title, String subtitle, Function1 action) {
      this.kind = kind;
      this.index = index;
      this.title = title;
      this.subtitle = subtitle;
      this.action = action;
   }
}
