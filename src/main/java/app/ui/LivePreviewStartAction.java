/*
 * Compose callback that re-invokes LivePreviewActivity.recordButton with the two booleans and the
 * LivePreviewAction captured at construction, plus the Composer it receives. It returns Unit. A
 * null activity makes checkNotNullParameter throw first.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.helpers.GeneratorFilterModel;
import com.bravotec.paplib.ui.LivePreviewActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class LivePreviewStartAction implements Function2 {
   public final LivePreviewActivity activity;
   public final boolean autoStart;
   public final boolean showPreview;
   public final LivePreviewAction settings;

   public LivePreviewStartAction(LivePreviewActivity activity, boolean autoStart, boolean showPreview, LivePreviewAction settings, int flags) {
      this.activity = activity;
      this.autoStart = autoStart;
      this.showPreview = showPreview;
      this.settings = settings;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      Composer composerArg = (Composer)composer;
      ((Integer)changed).intValue();
      GeneratorFilterModel companion = LivePreviewActivity.pendingSource;
      LivePreviewActivity activity = this.activity;
      Intrinsics.checkNotNullParameter(activity, "$tmp0_rcvr");
      LivePreviewAction settings = this.settings;
      // Flags come from updateChangedFlags(4097), not from the changed argument.
      int flags = RecomposeScopeImplKt.updateChangedFlags(4097);
      activity.recordButton(this.autoStart, this.showPreview, settings, composerArg, flags);
      return Unit.INSTANCE;
   }
}
