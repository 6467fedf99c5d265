package com.bravotec.paplib.filter.distort;

import android.graphics.PointF;

/**
 * This distribution places 300 points on a logarithmic spiral.
 */
public final class Spiral extends Distribution {
    @Override
    public PointF getPos(int index) {
        // The radius starts at 1 for index 0 and grows by 2% per step. By index 299 it is about
        // 373.
        double col = Math.pow(1.02d, (double) index);
        // Each step turns by pi/15 (12 degrees), so one full turn takes 30 points.
        double angle = (((double) index) * 3.141592653589793d) / 15.0d;
        return new PointF((float) (Math.cos(angle) * col), (float) (Math.sin(angle) * col));
    }

    @Override
    public int getCount() {
        return 300;
    }
}
