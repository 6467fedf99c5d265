/*
 * Handles layout changes in one of two ways chosen by mode, with target holding the object that
 * mode works on. Mode 0 posts a B.d_2 task for a CarouselLayoutManager when any edge moves. Other
 * modes call the i_2 target's a() and then r0.l(), but only when the size changes.
 */
package app.carousel;

import T.i_2;

import android.view.View;

import com.google.android.gms.internal.play_billing.r0;
import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutListener implements View.OnLayoutChangeListener {
    public final int mode;
    public final Object target;

    public CarouselLayoutListener(int mode, Object obj) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (mode) {
            case 0:
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) target;
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    view.post(new B.d_2(1, carouselLayoutManager));
                    return;
                }
                return;
            default:
                i_2 guide = (i_2) target;
                guide.getClass();
                // Sizes are compared, not edges, so a move that keeps the size does nothing. For
                // example, 0..100 shifting to 10..110 is ignored.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    guide.a();
                    r0.l();
                    guide.getViewPort();
                    return;
                }
                return;
        }
    }
}
