package com.bravotec.paplib.filter.distort;

import android.graphics.PointF;

public final class Hex extends Distribution {

    @Override
    public int getCount() {
        return 400;
    }

    // Alternate rows are offset by half a cell; rows are sqrt(3)/2 apart.
    @Override
    public PointF getPos(int i) {
        // With 400 points, rt is 20, so index 21 sits at x = -8.75, y ≈ -7.79.
        int rt = (int)(Math.round(Math.sqrt(getCount())));
        double x = i % rt - (double)rt * 0.5 + (i / rt % 2 == 0 ? -0.25 : 0.25);
        double y = (Math.sqrt(3.0) * (i / rt - (double)rt * 0.5) / 2.);
        return new PointF((float)x, (float)y);
    }

}
