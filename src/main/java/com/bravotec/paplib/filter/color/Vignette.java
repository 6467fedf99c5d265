/*
 * Applies a vignette around a center point in one of four ways: darkening, lightening, blending a
 * color or desaturating. Each way is a separate kernel of the shared color script. The four
 * factories differ only in the mode string they store, and createColorBlend also stores color1;
 * all of them set x = y = 0 and the CIRCLE type. runForEach writes the center, size, vignetting,
 * color and strength into script globals. The launcher then picks the kernel by comparing the mode
 * with the four constants.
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

import java.util.HashMap;

/**
 * vignette
 */
public class Vignette extends ColorFilterImage {
    public final static String TAG = Vignette.class.toString();

    /**
     * These mode names are matched by the launcher's switch, so a value stored under "mode" must
     * equal one of them exactly.
     */
    public static final String DARKEN = "DARKEN";
    public static final String LIGHTEN = "LIGHTEN";
    public static final String COLOR_BLEND = "COLOR_BLEND";
    public static final String DESATURATE = "DESATURATE";
    /**
     * These shape names are what the factories store under "type".
     */
    public static final String CIRCLE = "CIRCLE";
    public static final String SQUARE = "SQUARE";

    /**
     * The size and vignetting arguments go straight to the script's size and vignetting globals in
     * runForEach.
     */
    public static Filter createDarken(Filter source, float intensity, float size, float vignetting) {
        Filter filter = new Vignette();
        filter.setArg("source", source);
        filter.setArg("intensity", intensity);
        filter.setArg("vignetting", vignetting);
        filter.setArg("mode", DARKEN);
        filter.setArg("type", CIRCLE);
        filter.setArg("x", 0f);
        filter.setArg("y", 0f);
        filter.setArg("size", size);
        return filter;
    }

    public static Filter createLighten(Filter source, float intensity, float size, float vignetting) {
        Filter filter = new Vignette();
        filter.setArg("source", source);
        filter.setArg("intensity", intensity);
        filter.setArg("vignetting", vignetting);
        filter.setArg("mode", LIGHTEN);
        filter.setArg("type", CIRCLE);
        filter.setArg("x", 0f);
        filter.setArg("y", 0f);
        filter.setArg("size", size);
        return filter;
    }

    public static Filter createDesaturate(Filter source, float intensity, float size, float vignetting) {
        Filter filter = new Vignette();
        filter.setArg("source", source);
        filter.setArg("intensity", intensity);
        filter.setArg("vignetting", vignetting);
        filter.setArg("mode", DESATURATE);
        filter.setArg("type", CIRCLE);
        filter.setArg("x", 0f);
        filter.setArg("y", 0f);
        filter.setArg("size", size);
        return filter;
    }

    /**
     * Only this factory stores color1. For the other modes runForEach falls back to Color.BLUE.
     */
    public static Filter createColorBlend(Filter source, float intensity, float size, float vignetting, int color1) {
        Filter filter = new Vignette();
        filter.setArg("source", source);
        filter.setArg("intensity", intensity);
        filter.setArg("vignetting", vignetting);
        filter.setArg("mode", COLOR_BLEND);
        filter.setArg("type", CIRCLE);
        filter.setArg("x", 0f);
        filter.setArg("y", 0f);
        filter.setArg("size", size);
        filter.setArg("color1", color1);
        return filter;
    }

    @Override
    public Filter copy() {
        Filter result = new Vignette();
        copyChildren(result);
        return result;
    }

    @Override
    public float getDefaultIntensity() {
        return 50f;
    }

    @Override
    public String getName() {
        return "vignette";
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void runForEach(HashMap<String, Value> args, final ScriptC_color script,
                           final Allocation inputAlloc, final Allocation outputAlloc,
                           int width, int height, int xStart, int yStart, EvalContext context) throws EvalException {

        // Every read has a fallback, so a node missing arguments still runs: size defaults to
        // 0.75, vignetting to 50 and the center to 0, 0.
        final int color1 = getInt("color1", args, Color.BLUE);
        float saturation = getFloat("saturation", args, 50f);
        float intensity = getFloat("intensity", args, 50f);

        float size = getFloat("size", args, 0.75f);
        float fade = getFloat("vignetting", args, 50.0f);
        // With DARKEN as the default, a node without a mode argument launches the darken kernel.
        final String mode = getString("mode", args, DARKEN);
        final String type = getString("mode", args, CIRCLE);
        float centerX = getFloat("x", args, 0f);
        float centerY = getFloat("y", args, 0f);

        script.set_centerX(centerX);
        script.set_centerY(centerY);
        script.set_size(size);
        script.set_vignetting(fade);
        script.set_color1(color1);
        // The script's saturation global receives the intensity argument, which defaults to 50.
        script.set_saturation(intensity);

        script.set_extrapolation(3);

        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                // A string switch compares by equals. A mode matching none of the four cases
                // launches no kernel at all.
                switch (mode) {
                    case DARKEN:
                        script.forEach_vignette_darken(inputAlloc, outputAlloc);
                        break;
                    case LIGHTEN:
                        script.forEach_vignette_lighten(inputAlloc, outputAlloc);
                        break;
                    case COLOR_BLEND:
                        script.forEach_vignette_color_blend(inputAlloc, outputAlloc);
                        break;
                    case DESATURATE:
                        script.forEach_vignette_desaturate(inputAlloc, outputAlloc);
                        break;
                }
            }

            @Override
            public void run(Script.LaunchOptions launchOptions) {
                // These cases must mirror the ones in run() above, adding launchOptions so the
                // kernel covers only the range rsCompute requests.
                switch (mode) {
                    case DARKEN:
                        script.forEach_vignette_darken(inputAlloc, outputAlloc, launchOptions);
                        break;
                    case LIGHTEN:
                        script.forEach_vignette_lighten(inputAlloc, outputAlloc, launchOptions);
                        break;
                    case COLOR_BLEND:
                        script.forEach_vignette_color_blend(inputAlloc, outputAlloc, launchOptions);
                        break;
                    case DESATURATE:
                        script.forEach_vignette_desaturate(inputAlloc, outputAlloc, launchOptions);
                        break;
                }
            }
        }, width, height, context);
    }
}
