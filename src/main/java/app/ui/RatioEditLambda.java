/*
 * Wraps a single call to activity.RatioPreview: j casts composerArg to the composer and passes the
 * stored ratio and updateAction, with the constant 521 run through w0.d_2.Q.
 */
package app.ui;

import com.bravotec.paplib.model.CustomAspectRatio;
import com.bravotec.paplib.ui.CustomAspectRatioActivity;

public final class RatioEditLambda implements z5.e {
  public final CustomAspectRatioActivity activity;
  public final CustomAspectRatio ratio;
  public final StateUpdateAction updateAction;
  public RatioEditLambda(CustomAspectRatioActivity activity, CustomAspectRatio ratio, StateUpdateAction updateAction, int flags) {
    this.activity = activity;
    this.ratio = ratio;
    this.updateAction = updateAction;
  }
  @Override
  public final Object j(Object composerArg, Object changedArg) {
    this.activity.RatioPreview(this.ratio, this.updateAction, (w0.o_2) composerArg, w0.d_2.Q(521));
    return m5.n_2.a;
  }
}
