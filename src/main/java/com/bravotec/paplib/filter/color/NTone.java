/*
 * Tones an image through a 256-entry color lookup table that runs from black, through one, two or
 * three chosen colors, to white. The factories store the colors plus saturation and normalize
 * percentages as named arguments. runForEach chooses a computeColorMap overload by which color
 * arguments are present, uploads the table to the colorMap global of the color script, and
 * launches the color_map kernel from allocation into allocation2. The varargs computeColorMap
 * first builds a short curve of anchor colors, adjusting each anchor's saturation and lightness in
 * HSL. It then spreads that curve linearly over the 256 entries.
 */
package com.bravotec.paplib.filter.color;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.filter.ColorFilterImage;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.EvalException;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.image.ScriptC_color;
import com.bravotec.util.Bitmaps;
import com.bravotec.util.HSLColor;

import java.util.HashMap;

/**
 * Color map toner: black -> color1 -> color2 -> ... -> white.
 */
public class NTone extends ColorFilterImage {
    public static final String TAG = NTone.class.toString();

    public static Filter createDuotone(Filter source, float intensity, float saturation, float normalize, int color1) {
        Filter canvas = new NTone();
        canvas.setArg("source", source);
        canvas.setArg("intensity", intensity);
        canvas.setArg("saturation", saturation);
        canvas.setArg("normalize", normalize);
        canvas.setArg("color1", color1);
        return canvas;
    }

    public static Filter createTritone(Filter source, float intensity, float saturation, float normalize, int color1, int color2) {
        Filter canvas = new NTone();
        canvas.setArg("source", source);
        canvas.setArg("intensity", intensity);
        canvas.setArg("saturation", saturation);
        canvas.setArg("normalize", normalize);
        canvas.setArg("color1", color1);
        canvas.setArg("color2", color2);
        return canvas;
    }

    public static Filter createQuadtone(Filter source, float intensity, float saturation, float normalize, int color1, int color2, int color3) {
        Filter canvas = new NTone();
        canvas.setArg("source", source);
        canvas.setArg("intensity", intensity);
        canvas.setArg("saturation", saturation);
        canvas.setArg("normalize", normalize);
        canvas.setArg("color1", color1);
        canvas.setArg("color2", color2);
        canvas.setArg("color3", color3);
        return canvas;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void runForEach(HashMap<String, Value> args, final ScriptC_color script, final Allocation allocation, final Allocation allocation2, int w, int h, int ex, int ey, EvalContext context) throws EvalException {
        // color1 falls back to red, while color2 and color3 stay null when absent; those nulls
        // decide how many anchor colors the table gets.
        int color1 = getInt("color1", args, Color.RED);
        Integer color2 = getInteger("color2", args, null);
        Integer color3 = getInteger("color3", args, null);
        float saturation = getFloat("saturation", args, 50f);
        float normalize = getFloat("normalize", args, 100f);
        int[] colorMap;
        // Three chosen colors when color3 is set, two when only color2 is set, otherwise one.
        // Black and white are then added around them.
        if (color3 != null) {
            colorMap = computeColorMap(saturation, normalize, color1, color2, color3);
        } else if (color2 != null) {
            colorMap = computeColorMap(saturation, normalize, color1, color2);
        } else {
            colorMap = computeColorMap(saturation, normalize, color1);
        }
        script.set_colorMap(colorMap);
        script.set_extrapolation(3);
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void run(Script.LaunchOptions launchOptions) {
                script.forEach_color_map(allocation, allocation2, launchOptions);
            }

            @Override
            public void run() {
                script.forEach_color_map(allocation, allocation2);
            }
        }, w, h, context);
    }

    /**
     * Fixed three-segment variant. Entries 0 to 84 go from black to color1, entry 85 is color1, 86
     * to 169 go from color1 to color2, 170 is color2, and 171 to 255 go from color2 to white. Each
     * segment's fraction is divided by 85, so entry 255 gets a fraction of exactly 1 and is pure
     * white.
     */
    public int[] computeColorMap(int color1, int color2, float saturation) {

        int r;

        // saturation is percentile
        float mSat = saturation * 0.01f;
        color1 = Bitmaps.mulSaturation(color1, mSat);
        color2 = Bitmaps.mulSaturation(color2, mSat);

        int[] colorCurve = new int[256];
        // [0,85[
        for (r = 0; r < 256 / 3; r++)
            colorCurve[r] = Bitmaps.interpolateColors(r / 85.0f, Color.BLACK, color1);
        // [85]
        colorCurve[r++] = color1;
        // ]85,170[
        for (; r < 256 * 2 / 3; r++)
            colorCurve[r] = Bitmaps.interpolateColors((r - 256 / 3) / 85.0f, color1, color2);
        // [170]
        colorCurve[r++] = color2;
        // ]170,255]
        for (; r < 256; r++)
            colorCurve[r] = Bitmaps.interpolateColors((r - 256 * 2 / 3) / 85.0f, color2, Color.WHITE);

        return colorCurve;
    }

    /**
     * The curve has colorCount + 2 anchors: black, each adjusted color, then white. One color
     * gives 3 anchors and three colors give 5.
     */
    public int[] computeColorMap(float saturation, float normalize, int... colors) {

        int colorCount = colors.length;

        int[] colorCurve = new int[colorCount + 2];

        // Saturation is a percentile
        float extrapolationIntensity = saturation * 0.01f;
        // Normalize is a percentile
        float normalizeIntensity = normalize * 0.01f;

        // first color is black
        colorCurve[0] = Color.BLACK;

        // add each step
        for (int i = 0; i < colorCount; i = i + 1) {
            // With one color the curve has 3 anchors, so the single target is 1 * 100 / 3 ≈ 33.3.
            // With three colors the targets are 20, 40 and 60. The lightness step below mixes this
            // target with the color's own lightness by the normalize fraction, replacing it fully
            // at 100 and keeping it at 0.
            final float squash = (i + 1) * 100f / (colorCurve.length);// evenly spaced target lightness for this step

            // extrapolation
            float[] hsl = HSLColor.fromRGB(colors[i]);

            if (extrapolationIntensity < 0f) {
                hsl[0] = hsl[0] + 180; // negative saturation rotates the hue by 180°
            }

            // Saturation is scaled by the magnitude of the fraction, so -50 halves it just as 50
            // does, after the hue flip above. The result is capped at 100.
            hsl[1] = Math.min(100f, (hsl[1] * Math.abs(extrapolationIntensity)));

            // normalization
            hsl[2] = ((squash * normalizeIntensity) + hsl[2] * (1f - normalizeIntensity));

            colorCurve[i + 1] = HSLColor.toRGB(hsl);
        }

        colorCurve[colorCount + 1] = Color.WHITE;

        int[] colorMap = new int[256];

        // Each pair of neighbouring anchors spans fragmentSize entries. With 3 anchors that is
        // 127.5, so entries 0 to 127 blend from black to the color and 128 to 255 blend from the
        // color to white.
        float fragmentSize = 255f / (colorCurve.length - 1);

        // Generate 256 colorMap from the colorCurve
        int tChunk;
        for (int id = 0; id <= 255; id = id + 1) {
            // Entry 255 divides to exactly the last anchor index, and the clamp keeps it on the
            // final segment with a fraction of 1 instead of indexing past the curve.
            tChunk = Math.min((int) Math.floor(id / fragmentSize), colorCurve.length - 2);

            colorMap[id] = Bitmaps.interpolateColors((id - tChunk * fragmentSize) / fragmentSize, colorCurve[tChunk], colorCurve[tChunk + 1]);
        }

        return colorMap;
    }

    @Override
    public String getName() {
        return "n-tone";
    }

    @Override
    public float getDefaultIntensity() {
        return 50f;
    }

    @Override
    public Filter copy() {
        Filter copy = new NTone();
        copyChildren(copy);
        return copy;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }
}
