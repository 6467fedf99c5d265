/*
 * Immutable pairing of a bitmap with the full image's size. width and height are the full size,
 * not the bitmap's own, and ImageTransform divides the bitmap's size by them to get the
 * magnification.
 */
package com.bravotec.paplib.filter;

import android.graphics.Bitmap;

/**
 * A reduced bitmap (a preview) that remembers the size of the full image it stands for.
 */
public class ScaledBitmap {

    public final Bitmap bitmap;
    public final int width;
    public final int height;

    public ScaledBitmap(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
