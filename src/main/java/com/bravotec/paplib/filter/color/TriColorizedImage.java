/*
 * Colors the image with three colors, each tied to its own position and size, in the triColorize
 * kernel of the shared color script. create stores the source, intensity and saturation, plus a
 * color, x, y and size for each of the three colors, as named arguments. runForEach reads these
 * back with fallbacks and copies them into script globals. It launches the kernel through
 * rsCompute only after that, so every global is set before any pixel is processed.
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
 * Colorize the image using three colors
 */
public class TriColorizedImage extends ColorFilterImage {
    public final static String TAG = TriColorizedImage.class.toString();

    /**
     * The first size is stored under "size", while the other two use "size2" and "size3".
     * runForEach reads the same keys, so renaming one side means renaming the other.
     */
    public static Filter create(Filter source, float intensity, float saturation,
                                float X1, float Y1, float size1, int color1,
                                float X2, float Y2, float size2, int color2,
                                float X3, float Y3, float size3, int color3) {
        Filter filter = new TriColorizedImage();
        filter.setArg("source", source);
        filter.setArg("intensity", intensity);
        filter.setArg("saturation", saturation);

        filter.setArg("color1", color1);
        filter.setArg("x1", X1);
        filter.setArg("y1", Y1);
        filter.setArg("size", size1);

        filter.setArg("color2", color2);
        filter.setArg("x2", X2);
        filter.setArg("y2", Y2);
        filter.setArg("size2", size2);

        filter.setArg("color3", color3);
        filter.setArg("x3", X3);
        filter.setArg("y3", Y3);
        filter.setArg("size3", size3);

        return filter;
    }

    @Override
    public Filter copy() {
        Filter result = new TriColorizedImage();
        copyChildren(result);
        return result;
    }

    @Override
    public float getDefaultIntensity() {
        return 50f;
    }

    @Override
    public String getName() {
        return "colorize2";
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

        // A missing color falls back to Color.BLUE, a missing position to 0 and a missing size to
        // 1. Because of these fallbacks, a node built without create still runs.
        int color1 = getInt("color1", args, Color.BLUE);
        int color2 = getInt("color2", args, Color.BLUE);
        int color3 = getInt("color3", args, Color.BLUE);
        float x = getFloat("x1", args, 0f);
        float y = getFloat("y1", args, 0f);
        float size = getFloat("size", args, 1f);
        float x2 = getFloat("x2", args, 0f);
        float y2 = getFloat("y2", args, 0f);
        float size2 = getFloat("size2", args, 1f);
        float x3 = getFloat("x3", args, 0f);
        float y3 = getFloat("y3", args, 0f);
        float size3 = getFloat("size3", args, 1f);

        // The local named intensity actually holds the "saturation" argument, defaulting to 50.
        // That value feeds the script's saturation global below.
        float intensity = getFloat("saturation", args, 50f);

        script.set_color1(color1);
        script.set_color2(color2);
        script.set_color3(color3);
        script.set_offsetX(x);
        script.set_offsetY(y);
        script.set_size(size);
        script.set_offsetX2(x2);
        script.set_offsetY2(y2);
        script.set_size2(size2);
        script.set_offsetX3(x3);
        script.set_offsetY3(y3);
        script.set_size3(size3);

        script.set_saturation(intensity);

        // Unlike TextureBlend, only the first extrapolation global is set here.
        script.set_extrapolation(3);

        // Both launcher variants run triColorize from inputAlloc into outputAlloc, one over the
        // whole allocation and one within the given LaunchOptions.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_triColorize(inputAlloc, outputAlloc);
            }

            @Override
            public void run(Script.LaunchOptions launchOptions) {
                script.forEach_triColorize(inputAlloc, outputAlloc, launchOptions);
            }
        }, width, height, context);
    }
}
