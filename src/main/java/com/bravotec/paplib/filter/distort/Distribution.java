/*
 * Abstract base for point layouts: subclasses supply a count and base positions, and the
 * two-argument getPos adds per-index jitter on top.
 */
package com.bravotec.paplib.filter.distort;

import android.graphics.PointF;

public abstract class Distribution {
    public abstract int getCount();

    public boolean hasDisplacements() { return false; }

    public PointF getPos(int i) {
        return new PointF(0, 0);
    }
    public PointF getDisplacement(int i) { return new PointF(0, 0); }


    /**
     * Reseeds the shared VoronoiGL generator from the index, so a given i always gets the same
     * offsets, each within ±0.05·regularity.
     */
    public PointF getPos(int i, float regularity) {
        VoronoiGL.Companion companion = VoronoiGL.Companion;
        // deterministic jitter per point index
        companion.getRnd().setSeed(Math.round(Math.sin(i*454454.3)*100000000));
        float scale = regularity * 0.1f;
        float randX = (companion.getRnd().nextFloat() - 0.5f) * scale;
        float randY = (companion.getRnd().nextFloat() - 0.5f) * scale;
        PointF pt = getPos(i);
        return new PointF(pt.x + randX, pt.y + randY);
    }

    /**
     * Ignores regularity and returns the one-argument displacement.
     */
    public PointF getDisplacement(int i, float regularity) {
        return getDisplacement(i);
    }

}
