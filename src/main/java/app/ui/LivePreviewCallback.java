/*
 * Handles a Boolean switch on the live preview screen, with mode picking the switch. Mode 0 turns
 * the effect on or off. It updates the enabled value and filter mode and hands the engine the
 * photo or video adjuster, or none. Any other mode turns video mode on or off.
 */
package app.ui;

import app.helpers.GeneratorFilterModel;
import com.bravotec.paplib.engine.FilterParam;
import com.bravotec.paplib.engine.LivePreviewProcessor;
import com.bravotec.paplib.ui.LivePreviewActivity;

public final class LivePreviewCallback implements z5.c_2 {
   public final int mode;
   public final LivePreviewActivity activity;

   public LivePreviewCallback(LivePreviewActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final Object l(Object value) {
      LivePreviewActivity owner;
      FilterParam adjuster;
      boolean enabled;
      Boolean flag = (Boolean)value;
      switch(this.mode) {
      case 0:
         // Unboxing throws NullPointerException when value is null.
         enabled = flag;
         GeneratorFilterModel pending = LivePreviewActivity.pendingSource;
         owner = this.activity;
         A5.k_2.e(owner, "this$0");
         owner.effectEnabled.setValue(flag);
         owner.filterMode = enabled ? FilterMode.ADAPTIVE : FilterMode.UNFILTERED;
         if (enabled) {
            owner.progressSpec.clear();
         }

         // Video capture is switched off when the effect is disabled. The capture mode is then
         // read again, so the adjuster chosen below matches the mode that setVideoMode leaves.
         if (!enabled && owner.getCaptureMode() == CaptureMode.VIDEO) {
            owner.setVideoMode(false);
         }

         if (owner.getCaptureMode() == CaptureMode.VIDEO) {
            adjuster = (FilterParam)owner.videoResult.getValue();
         } else {
            adjuster = (FilterParam)owner.photoResult.getValue();
         }

         // Without an engine only the screen state changes. With one, it gets the adjuster when
         // enabled and null when disabled.
         LivePreviewProcessor processor = owner.engine;
         if (processor != null) {
            processor.setActiveAdjuster(enabled ? adjuster : null);
         }

         return m5.n_2.a;
      default:
         enabled = flag;
         GeneratorFilterModel pendingModel = LivePreviewActivity.pendingSource;
         owner = this.activity;
         A5.k_2.e(owner, "this$0");
         owner.setVideoMode(enabled);
         return m5.n_2.a;
      }
   }
}
