/*
 * Adjusts the y_2 base scroller in one of two ways picked by mode, with carousel holding the
 * object that mode needs. Mode 0 casts carousel to CarouselLayoutManager, returns 0 from b and c,
 * and returns null from f. Mode 1 uses a B_2: it stretches and caps the timing and builds its own
 * action from the snap distance. Each mode defers to the base class for the methods it leaves
 * alone, and any other mode uses the base class throughout.
 */
package app.carousel;

import C2.B_2;
import C2.a0_2;
import C2.y_2;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselSmoothScroller extends y_2 {
    public final int mode;
    public final Object carousel;

    public CarouselSmoothScroller(Object carousel, Context context, int i) {
        super(context);
        mode = i;
        this.carousel = carousel;
    }

    @Override // C2.y_2
    public int b(View view, int targetOffset) {
        switch (mode) {
            case 0:
                ((CarouselLayoutManager) carousel).getClass();
                return 0;
            default:
                return super.b(view, targetOffset);
        }
    }

    @Override // C2.y_2
    public int c(View view, int targetOffset) {
        switch (mode) {
            case 0:
                ((CarouselLayoutManager) carousel).getClass();
                return 0;
            default:
                return super.c(view, targetOffset);
        }
    }

    @Override // C2.y_2
    public float d(DisplayMetrics metrics) {
        switch (mode) {
            case 1:
                // Example: a densityDpi of 400 gives 0.25.
                return 100.0f / metrics.densityDpi;
            default:
                return super.d(metrics);
        }
    }

    @Override // C2.y_2
    public int e(int dtPixels) {
        switch (mode) {
            case 1:
                // Whatever the base class computes, the result is capped at 100.
                return Math.min(100, super.e(dtPixels));
            default:
                return super.e(dtPixels);
        }
    }

    @Override // C2.y_2
    public PointF f(int targetPosition) {
        switch (mode) {
            case 0:
                ((CarouselLayoutManager) carousel).getClass();
                return null;
            default:
                return super.f(targetPosition);
        }
    }

    @Override // C2.y_2
    public void h(View view, a0_2 action) {
        switch (mode) {
            case 1:
                B_2 snapHelper = (B_2) carousel;
                // dx and dy are the first and second entries of the distance the B_2 reports for
                // this view under the current layout manager.
                int[] snapDistance = snapHelper.a(snapHelper.a.getLayoutManager(), view);
                int dx = snapDistance[0];
                int dy = snapDistance[1];
                // The larger axis distance sets the time, so a diagonal snap is timed by its
                // longer leg.
                int time = e(Math.max(Math.abs(dx), Math.abs(dy)));
                // Example: a time of 100 gives 100 / 0.3356 ≈ 297.97, which rounds up to 298.
                int ceil = (int) Math.ceil(time / 0.3356);
                // When the rounded value is not positive, the action is left unchanged.
                if (ceil > 0) {
                    action.a = dx;
                    action.b = dy;
                    action.c = ceil;
                    action.e = this.j;
                    action.f = true;
                    return;
                }
                return;
            default:
                super.h(view, action);
                return;
        }
    }
}
