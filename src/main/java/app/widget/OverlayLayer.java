package app.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.bravotec.gui.ObjectLayerView2;

/**
 * Base overlay. alpha in 0..1 scales drawing, and 0 or less skips it; the animator changes it.
 */
public abstract class OverlayLayer {

   public final ObjectLayerView2 view;
   public float alpha;
   public final AnimationTimeline animator;

   public OverlayLayer(final ObjectLayerView2 view) {
      this.view = view;
      this.alpha = 1.0f;
      this.animator = new AnimationTimeline(this);
   }

   public final void fadeIn() {
      // Ends in 200 ms over 200 ms, so it starts now.
      fadeIn(200L);
   }

   /**
    * Fully shown in ms milliseconds, fading in over all of them; 0 shows it at once.
    */
   public final void fadeIn(final long ms) {
      this.animator.animateTo(1.0f, ms, ms);
   }

   public final void fadeOut() {
      // Waits 500 ms, then fades over 1000 ms.
      fadeOut(1500L);
   }

   /**
    * Gone in ms milliseconds, fading out over the last second of them at most.
    */
   public final void fadeOut(final long ms) {
      this.animator.animateTo(0.0f, ms, Math.min(ms, 1000L));
   }

   public abstract void draw(final Canvas canvas, final Matrix matrix);

   public abstract void scale(final float factor);

   public abstract void move(final float dx, final float dy);
}
