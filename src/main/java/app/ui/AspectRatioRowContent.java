/*
 * Renders one row of a ratio list on each call to g. It reads the item at the given position from
 * ratios and asks isSelected for its state. It wraps onSelect and onRemove in ActionInvoker
 * objects stored through the composer, then hands all of these to RatioComponents.RatioRow. The
 * constructor captures the list and the three callbacks once, and each call only reads them.
 */
package app.ui;

import java.util.ArrayList;

public final class AspectRatioRowContent extends A5.l_2 implements z5.g_2 {
  public final ArrayList ratios;
  public final z5.c_2 isSelected;
  public final z5.c_2 onSelect;
  public final z5.c_2 onRemove;
  public AspectRatioRowContent(ArrayList ratios, z5.c_2 isSelected, z5.c_2 onSelect, z5.c_2 onRemove) {
    super(4);
    this.ratios = ratios;
    this.isSelected = isSelected;
    this.onSelect = onSelect;
    this.onRemove = onRemove;
  }
  @Override
  public final Object g(Object scope, Comparable index, Object composerArg, Object changedArg) {
    g0.c_2 itemScope = (g0.c_2) scope;
    int position = ((Number) index).intValue();
    w0.o_2 composer = (w0.o_2) composerArg;
    int changed = ((Number) changedArg).intValue();
    int dirty;
    int dirty2;
    dirty = changed;
    // Bits 2 and 4 (mask 6) are computed from composer.f(itemScope) only when the caller left both
    // clear; bits 16 and 32 (mask 48) follow the same rule with composer.d(position).
    if ((changed & 6) == 0) {
      dirty = changed | (composer.f(itemScope) ? 4 : 2);
    }
    dirty2 = dirty;
    if ((dirty & 48) == 0) {
      dirty2 = dirty | (composer.d(position) ? 32 : 16);
    }
    // The body is skipped only when dirty2 masked by 147 equals 146 and composer.x() is true. For
    // example, changed 0 with both checks false gives 2|16 = 18, and 18 & 147 = 18, so the body
    // runs.
    if (((dirty2 & 147) != 146) || !composer.x()) {
      // position must be a valid index into ratios, or get throws IndexOutOfBoundsException; each
      // element is cast to AppInfo.
      AppInfo ratio = (AppInfo) this.ratios.get(position);
      composer.Q(-293007388);
      boolean selected = (Boolean) this.isSelected.l(ratio);
      // Remembered click actions are rebuilt only when the callback or the item changes.
      composer.Q(-1810563489);
      z5.c_2 select = this.onSelect;
      boolean selectChanged = composer.f(select) | composer.f(ratio);
      Object selectAction = composer.G();
      w0.O_2 empty = w0.l_2.a;
      // A fresh variant-0 ActionInvoker is also built when composer.G() returns the shared
      // w0.l_2.a value.
      if (selectChanged || selectAction == empty) {
        selectAction = new ActionInvoker(select, ratio, 0);
        composer.Z(selectAction);
      }
      composer.p(false);
      composer.Q(-1810561856);
      z5.c_2 remove = this.onRemove;
      boolean removeChanged = composer.f(remove) | composer.f(ratio);
      Object removeAction = composer.G();
      // Same pattern with variant 1 for onRemove, reusing the empty value read above.
      if (removeChanged || removeAction == empty) {
        removeAction = new ActionInvoker(remove, ratio, 1);
        composer.Z(removeAction);
      }
      composer.p(false);
      RatioComponents.RatioRow(ratio, selected, (z5.a_2) selectAction, (z5.a_2) removeAction, composer, 0);
      composer.p(false);
    } else {
      composer.L();
    }
    // Both branches return m5.n_2.a.
    return m5.n_2.a;
  }
}
