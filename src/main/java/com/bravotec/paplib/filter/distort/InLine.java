/*
 * Places numbered points along a line, alternating sides of the origin, with random jitter that
 * grows with distance.
 */
package com.bravotec.paplib.filter.distort;

import android.graphics.PointF;

public final class InLine extends Distribution {

    @Override
    public int getCount() {
        return 500;
    }

    @Override
    public PointF getPos(int i, float distance) {
        VoronoiGL.Companion companion = VoronoiGL.Companion;
        // Reseeded per index so each point's jitter is reproducible.
        companion.getRnd().setSeed(Math.round(Math.sin(i * 454454.3) * 100000000));
        float sign = (i % 2) == 0 ? 1 : -1;
        // For i = 0 to 4 the base positions run 0, -1, 1, -2, 2. Horizontal jitter adds up to half
        // the distance either way.
        float x = sign * ((i + 1) / 2) + 1f * (companion.getRnd().nextFloat() - 0.5f) * distance;
        float next = companion.getRnd().nextFloat();
        float y = distance < 50 ? 0 : 1f * (next - 0.5f) * (distance - 50);
        return new PointF(x, y);
    }

}
