/*
 * Lays out 36 points in three rings of 12, at radius 0, 1 and 2.
 */
package com.bravotec.paplib.filter.distort;

import android.graphics.PointF;

public final class Circle2 extends Distribution {

    @Override
    public int getCount() {
        return (12 * 3);
    }

    @Override
    public PointF getPos(int i) {
        int ring = i / 12;
        // Each step is π/6, so i=25 gives ring 2 at 25π/6, the point (2cos30°, 2sin30°).
        double theta = (i * 6 * Math.PI)/getCount();
        return new PointF((float) (ring * Math.cos(theta)), (float) (ring * Math.sin(theta)));
    }

}
