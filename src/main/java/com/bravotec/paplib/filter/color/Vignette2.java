/*
 * Applies a vignette that adjusts brightness, saturation and contrast in the single vignette_multi
 * kernel. Each property takes two values, the plain argument and the one suffixed with 2. Each
 * factory sets one pair and zeroes the other two, so only one property changes. runForEach
 * converts the saturation and contrast inputs into multipliers and passes brightness through
 * unchanged. It writes these, together with the center, size and vignetting, into script globals,
 * and then launches the kernel through rsCompute.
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
public class Vignette2 extends ColorFilterImage {
    public final static String TAG = Vignette2.class.toString();

    public static final String CIRCLE = "CIRCLE";
    public static final String SQUARE = "SQUARE";
    public static final String RECTANGLE = "RECTANGLE";

    /**
     * runForEach maps the zeroed saturation and contrast to multipliers of 1, and brightness 0
     * passes through unchanged, so those two properties stay neutral.
     */
    public static Filter createBrightness(Filter source, float brightness, float brightness2, float size, float vignetting) {
        Filter filter = new Vignette2();
        filter.setArg("source", source);
        filter.setArg("brightness", brightness);
        filter.setArg("brightness2", brightness2);
        filter.setArg("saturation", 0f);
        filter.setArg("saturation2", 0f);
        filter.setArg("contrast", 0f);
        filter.setArg("contrast2", 0f);
        filter.setArg("vignetting", vignetting);
        filter.setArg("type", CIRCLE);
        filter.setArg("x", 0f);
        filter.setArg("y", 0f);
        filter.setArg("size", size);
        return filter;
    }

    public static Filter createSaturation(Filter source, float saturation, float saturation2, float size, float vignetting) {
        Filter filter = new Vignette2();
        filter.setArg("source", source);
        filter.setArg("brightness", 0f);
        filter.setArg("brightness2", 0f);
        filter.setArg("saturation", saturation);
        filter.setArg("saturation2", saturation2);
        filter.setArg("contrast", 0f);
        filter.setArg("contrast2", 0f);
        filter.setArg("vignetting", vignetting);
        filter.setArg("type", CIRCLE);
        filter.setArg("x", 0f);
        filter.setArg("y", 0f);
        filter.setArg("size", size);
        return filter;
    }

    public static Filter createContrast(Filter source, float contrast, float contrast2, float size, float vignetting) {
        Filter filter = new Vignette2();
        filter.setArg("source", source);
        filter.setArg("brightness", 0f);
        filter.setArg("brightness2", 0f);
        filter.setArg("saturation", 0f);
        filter.setArg("saturation2", 0f);
        filter.setArg("contrast", contrast);
        filter.setArg("contrast2", contrast2);
        filter.setArg("vignetting", vignetting);
        filter.setArg("type", CIRCLE);
        filter.setArg("x", 0f);
        filter.setArg("y", 0f);
        filter.setArg("size", size);
        return filter;
    }

    @Override
    public Filter copy() {
        Filter result = new Vignette2();
        copyChildren(result);
        return result;
    }

    @Override
    public float getDefaultIntensity() {
        return 50f;
    }

    @Override
    public String getName() {
        return "vignette2";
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

        final int color1 = getInt("color1", args, Color.BLUE);

        //BESOIN CALCUL
        float saturation = getFloat("saturation", args, 0.0f);
        float saturation2 = getFloat("saturation2", args, 0.0f);

        // Negative values scale linearly into 0..1: -50 becomes 0.5 and -100 becomes 0. Zero or
        // positive values grow quadratically from 1: 30 gives 1 + 900 / 1000 = 1.9, and 100 gives
        // 11.
        if (saturation < 0) {
            saturation = (saturation + 100.0f) / 100.0f;
        } else {
            saturation = 1 + saturation * saturation / 1000.0f;
        }
        // The second saturation value gets the same mapping, so the two can be compared on one
        // scale in the kernel.
        if (saturation2 < 0) {
            saturation2 = (saturation2 + 100.0f) / 100.0f;
        } else {
            saturation2 = 1 + saturation2 * saturation2 / 1000.0f;
        }

        // Brightness is handed to the script as read, with no conversion.
        float brightness = getFloat("brightness", args, 0.0f);
        float brightness2 = getFloat("brightness2", args, 0.0f);

        float contrast = getFloat("contrast", args, 0.0f);
        float contrast2 = getFloat("contrast2", args, 0.0f);
        // Below zero, contrast uses the same linear 0..1 mapping as saturation, so -50 gives 0.5.
        // Above zero it grows linearly instead: 20 gives 20 / 10 + 1 = 3, and 0 gives 1.
        if (contrast < 0) {
            contrast = (contrast + 100.0f) / 100.0f;
        } else {
            contrast = (contrast / 10.0f) + 1;
        }
        if (contrast2 < 0) {
            contrast2 = (contrast2 + 100.0f) / 100.0f;
        } else {
            contrast2 = (contrast2 / 10.0f) + 1;
        }

        // When absent, size falls back to 0.75, vignetting to 50 and the center to 0, 0.
        final float size = getFloat("size", args, 0.75f);
        final float fade = getFloat("vignetting", args, 50.0f);

        final String type = getString("mode", args, CIRCLE);
        float centerX = getFloat("x", args, 0f);
        float centerY = getFloat("y", args, 0f);

        script.set_centerX(centerX);
        script.set_centerY(centerY);
        script.set_size(size);
        script.set_vignetting(fade);
        script.set_color1(color1);

        // The script receives the converted multipliers, not the raw arguments, so callers and the
        // kernel work on different scales.
        script.set_saturation(saturation);
        script.set_saturation2(saturation2);

        script.set_brightness(brightness);
        script.set_brightness2(brightness2);

        script.set_contrast(contrast);
        script.set_contrast2(contrast2);

        script.set_extrapolation(3);

        // Every global is written before this point because rsCompute is what starts
        // vignette_multi. Both variants run it from inputAlloc into outputAlloc, one with and one
        // without LaunchOptions.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_vignette_multi(inputAlloc, outputAlloc);
            }

            @Override
            public void run(Script.LaunchOptions launchOptions) {
                script.forEach_vignette_multi(inputAlloc, outputAlloc, launchOptions);
            }
        }, width, height, context);
    }
}
