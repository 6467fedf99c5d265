/*
 * Records the outcome of a render at one requested scale: the sizes involved, the expected and
 * actual pixel counts, the picture and the time taken.
 */
package com.bravotec.paplib.model;

import android.graphics.Bitmap;

import app.render2.Size;

public final class ScaleResult {
    public Size exportedAt;
    public Size dimension;
    public Size targetSize;
    public int expected;
    public int actual;
    public Bitmap picture;
    public double time;
    public boolean scale;
    public boolean recompute = false;

    public boolean isDownscaled() {
        // With recompute set, the stored actual count is compared with expected. Otherwise the
        // picture's width times height is compared, and a missing picture counts as neither
        // downscaled nor upscaled.
        if (recompute) {
            return actual>expected;
        }
        return picture != null && picture.getWidth() * picture.getHeight() > expected;
    }

    public boolean isUpscaled() {
        if (recompute) {
            return actual<expected;
        }
        return picture != null && picture.getWidth() * picture.getHeight() < expected;
    }

    public String toString() {
        return "Expected: " + expected + " actual: " + actual + " dim: " + dimension+" exported at: "+exportedAt+" time:"+time+" pic: "+picture+" scale:"+scale+" recompute:"+recompute;
    }
}
