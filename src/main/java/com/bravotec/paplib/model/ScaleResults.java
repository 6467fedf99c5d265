/*
 * Holds a set of scale results and picks the one whose actual pixel count is nearest a target on a
 * ratio scale.
 */
package com.bravotec.paplib.model;

public final class ScaleResults {
    public ScaleResult[] results;
    public int count;

    /**
     * True when b lies strictly within 5% of a, so for a = 100 it accepts 96 through 104.
     */
    public static boolean isSameAspectRatio(int a, int b) {
        return b > a * 0.95f && b < a * 1.05f;
    }

    public int findClosestIndex(int pixelCount) {
        int result = -1;
        double mindiff = Float.MAX_VALUE;
        for (int i = 0; i < results.length; i++) {
            // Distance is the absolute log of actual over target, so results at 2x and at 0.5x
            // tie. It returns -1 when the array is empty.
            final float diff = (float) Math.abs(Math.log((float) results[i].actual / pixelCount));
            if (diff < mindiff) {
                mindiff = diff;
                result = i;
            }
        }
        return result;
    }

    public String toString() {
        String result = "";
        // Builds one line per result, followed by a downscaled or upscaled tag when either one
        // applies.
        for (int i = 0; i < results.length; i++) {
            String scaling = "";
            if (results[i].isDownscaled()) {
                scaling = " downscaled";
            } else if (results[i].isUpscaled()) {
                scaling = " upscaled";
            }
            result += results[i].toString() + scaling + "\n";
        }
        return result;
    }
}
