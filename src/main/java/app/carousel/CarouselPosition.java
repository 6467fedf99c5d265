/*
 * Pairs a CarouselLayoutManager with a mode and computes an offset from them. The two-argument
 * constructor sets kind to 0 for mode 1 and to 1 for every other mode.
 */
package app.carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselPosition {
    public int mode;
    public final int kind;
    public CarouselLayoutManager manager;

    public CarouselPosition(int i) {
        kind = i;
    }

    public CarouselPosition(CarouselLayoutManager manager, int i) {
        this(i != 1 ? 1 : 0);
        mode = i;
        this.manager = manager;
    }

    public final int computeOffset() {
        switch (mode) {
            case 0:
                return 0;
            default:
                CarouselLayoutManager carouselLayoutManager = this.manager;
                // Mode 0 always returns 0, which includes the one-argument constructor that leaves
                // manager null.
                return carouselLayoutManager.B0() ? carouselLayoutManager.n : 0;
        }
    }
}
