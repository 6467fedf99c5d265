/*
 * Converts between packed Android colour ints and three floats for hue, saturation and luminosity,
 * using the usual HSL formulas. fromRGB scales each channel to 0..1, takes the hue from whichever
 * channel is largest, and scales saturation and luminosity up by 100. toRGB wraps and clamps its
 * input, then builds each channel with hueToRGB from hues a third of a turn apart. Alpha is
 * dropped both ways, and toRGB always returns an opaque colour.
 */
package com.bravotec.util;

import android.graphics.Color;

/** Conversions between RGB colours and hue (0-360), saturation and luminosity (0-100). */
public class HSLColor {

    public static float[] fromRGB(int rgb) {
        float r = Color.red(rgb) / 255f;
        float g = Color.green(rgb) / 255f;
        float b = Color.blue(rgb) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float h = 0;
        // Grey has no hue. Pure red (255,0,0) gives h = 0, pure green 120 and pure blue 240.
        if (max == min)
            h = 0;
        else if (max == r)
            h = ((60 * (g - b) / (max - min)) + 360) % 360;
        else if (max == g)
            h = (60 * (b - r) / (max - min)) + 120;
        else
            h = (60 * (r - g) / (max - min)) + 240;
        float l = (max + min) / 2;
        float s;
        if (max == min)
            s = 0;
        else if (l <= .5f)
            s = (max - min) / (max + min);
        else
            s = (max - min) / (2 - max - min);
        return new float[]{h, s * 100, l * 100};
    }

    public static int toRGB(float[] hsl) {
        return toRGB(hsl[0], hsl[1], hsl[2]);
    }

    public static int toRGB(float h, float s, float l) {
        // Wraps any hue into [0, 360) before scaling it to [0, 1), so -30 becomes 330 and 390
        // becomes 30.
        h = ((h % 360f) + 360f) % 360f / 360f;
        s = Math.max(0, Math.min(100, s)) / 100f;
        l = Math.max(0, Math.min(100, l)) / 100f;
        // q and p are the top and bottom of the channel range. For l = 0.5 and s = 1 they are 1
        // and 0, which gives fully saturated colours.
        float q = l < 0.5f ? l * (1 + s) : (l + s) - (s * l);
        float p = 2 * l - q;
        int r = Math.round(hueToRGB(p, q, h + 1f / 3) * 255);
        int g = Math.round(hueToRGB(p, q, h) * 255);
        int b = Math.round(hueToRGB(p, q, h - 1f / 3) * 255);
        return Color.rgb(r, g, b);
    }

    /**
     * Reads one channel off a ramp around the hue circle: it rises from p to q over the first
     * sixth, stays at q up to one half, falls back to p by two thirds, and stays at p after that.
     */
    private static float hueToRGB(float p, float q, float h) {
        if (h < 0) h += 1;
        if (h > 1) h -= 1;
        if (6 * h < 1) return p + ((q - p) * 6 * h);
        if (2 * h < 1) return q;
        if (3 * h < 2) return p + ((q - p) * 6 * ((2f / 3) - h));
        return p;
    }
}
