/*
 * Compose callback that re-invokes LivePreviewActivity.photoVideoSwitch with the front flag,
 * binder, boolean flag and CameraBinding captured at construction, plus the Composer it receives.
 * It returns Unit. A null activity makes checkNotNullParameter throw before anything is called.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.camera.CameraBinding;
import app.helpers.GeneratorFilterModel;
import com.bravotec.paplib.ui.LivePreviewActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class LivePreviewCameraAction implements Function2 {
   public final LivePreviewActivity activity;
   public final LivePreviewCallback binder;
   public final CameraBinding callback;
   public final boolean flag;
   public final boolean useFront;

   public LivePreviewCameraAction(LivePreviewActivity activity, boolean useFront, LivePreviewCallback binder, boolean flag, CameraBinding callback, int flags) {
      this.activity = activity;
      this.useFront = useFront;
      this.binder = binder;
      this.flag = flag;
      this.callback = callback;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      Composer composerArg = (Composer)composer;
      ((Integer)changed).intValue();
      GeneratorFilterModel companion = LivePreviewActivity.pendingSource;
      LivePreviewActivity activity = this.activity;
      Intrinsics.checkNotNullParameter(activity, "$tmp0_rcvr");
      LivePreviewCallback binder = this.binder;
      // The flags argument is computed by updateChangedFlags(32769) rather than taken from the
      // incoming changed value.
      int flags = RecomposeScopeImplKt.updateChangedFlags(32769);
      activity.photoVideoSwitch(this.useFront, binder, this.flag, this.callback, composerArg, flags);
      return Unit.INSTANCE;
   }
}
