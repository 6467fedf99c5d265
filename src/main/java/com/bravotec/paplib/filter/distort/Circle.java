/*
 * Lays out 24 points in two rings of 12, at radius 0 and radius 1.
 */
package com.bravotec.paplib.filter.distort;

import android.graphics.PointF;

public final class Circle extends Distribution {

    @Override
    public int getCount() {
        return (12 * 2);
    }

    @Override
    public PointF getPos(int i) {
        int ring = i / 12;
        // Each step is π/6, so i=13 gives 13π/6, which lands at 30° on ring 1.
        double theta = (i * 4 * Math.PI)/getCount();
        return new PointF((float) (ring * Math.cos(theta)), (float) (ring * Math.sin(theta)));
    }

}
