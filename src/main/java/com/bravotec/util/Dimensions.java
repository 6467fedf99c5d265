/*
 * Holds a mutable pixel size; for 1920 by 1080, getPixelCount gives 2073600 and getMultiplyFormat
 * gives "1920 x 1080".
 */
package com.bravotec.util;

/** A width and a height in pixels. */
public class Dimensions {

    public int width;
    public int height;

    public Dimensions() {
    }

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getPixelCount() {
        return width * height;
    }

    /** As "width x height". */
    public String getMultiplyFormat() {
        return width + " x " + height;
    }
}
