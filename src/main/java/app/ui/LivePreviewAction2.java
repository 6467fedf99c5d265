/*
 * Compose callback that takes a Composer and a changed-flags Integer and re-invokes one composable
 * on its owner, chosen by kind. Kind 0 calls finalizingIndicator and kind 1 buildUi on a
 * LivePreviewActivity. Any other kind calls Screen on a CustomAspectRatioActivity, and every call
 * returns Unit.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.helpers.GeneratorFilterModel;
import c.m_2;
import com.bravotec.paplib.ui.CustomAspectRatioActivity;
import com.bravotec.paplib.ui.LivePreviewActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class LivePreviewAction2 implements Function2 {
   public final int kind;
   public final m_2 owner;

   public LivePreviewAction2(m_2 owner, int flags, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      GeneratorFilterModel companion;
      LivePreviewActivity activity;
      int kind = this.kind;
      Composer composerArg = (Composer)composer;
      ((Integer)changed).intValue();
      // owner is cast by kind, so it must be a LivePreviewActivity for kinds 0 and 1 and a
      // CustomAspectRatioActivity otherwise, or a ClassCastException is thrown.
      switch(kind) {
      case 0:
         companion = LivePreviewActivity.pendingSource;
         activity = (LivePreviewActivity)this.owner;
         Intrinsics.checkNotNullParameter(activity, "$tmp0_rcvr");
         // Each branch passes flags computed by updateChangedFlags(9) rather than the incoming
         // changed value.
         activity.finalizingIndicator(RecomposeScopeImplKt.updateChangedFlags(9), composerArg);
         return Unit.INSTANCE;
      case 1:
         companion = LivePreviewActivity.pendingSource;
         activity = (LivePreviewActivity)this.owner;
         Intrinsics.checkNotNullParameter(activity, "$tmp0_rcvr");
         activity.buildUi(RecomposeScopeImplKt.updateChangedFlags(9), composerArg);
         return Unit.INSTANCE;
      default:
         int companionState = CustomAspectRatioActivity.companionState;
         CustomAspectRatioActivity aspectActivity = (CustomAspectRatioActivity)this.owner;
         Intrinsics.checkNotNullParameter(aspectActivity, "$tmp4_rcvr");
         aspectActivity.Screen(RecomposeScopeImplKt.updateChangedFlags(9), composerArg);
         return Unit.INSTANCE;
      }
   }
}
