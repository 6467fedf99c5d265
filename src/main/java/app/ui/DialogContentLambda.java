/*
 * Holds four untyped values and, in j, casts them and forwards them to one of two calls chosen by
 * variant. A nonzero variant calls j3.f_2.e with a List, an I0.p_2 and two Strings. Zero calls the
 * activity's AspectRatioContent.
 */
package app.ui;

import com.bravotec.paplib.ui.CustomAspectRatioActivity;
import java.util.List;

public final class DialogContentLambda implements z5.e {
  public final int variant;
  public final Object first;
  public final Object second;
  public final Object third;
  public final Object fourth;
  public DialogContentLambda(Object first, Object second, Object third, Object fourth, int flags, int variant) {
    this.variant = variant;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }
  @Override
  public final Object j(Object composerArg, Object changedArg) {
    m5.n_2 unit = m5.n_2.a;
    w0.o_2 composer = (w0.o_2) composerArg;
    if (this.variant != 0) {
      int flags = w0.d_2.Q(1);
      // The casts must match the types the creator stored in each slot, or a ClassCastException is
      // thrown; the constants 1 and 4153 pass through w0.d_2.Q.
      j3.f_2.e((List) this.first, (I0.p_2) this.second, (String) this.third, (String) this.fourth, composer, flags);
      return unit;
    }
    CustomAspectRatioActivity activity = (CustomAspectRatioActivity) this.first;
    activity.AspectRatioContent((A0.c_2) this.second, (z5.a_2) this.third, (AspectRatioSaver) this.fourth, composer, w0.d_2.Q(4153));
    return unit;
  }
}
