/*
 * Runs the distort script's globe kernel from the input allocation to the output allocation, both
 * of which runForEach receives from its caller. create builds a ready filter centred at x 0, y 0
 * with size 0.75. It passes intensity as a plain float, while the other arguments are wrapped in
 * Constant.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort;

import java.util.HashMap;

public class GlobeImage extends CenteredEffectWithIntensityImage {

    public static final String TAG = GlobeImage.class.toString();

    public static Filter create(Filter source, float intensity) {
        Filter image = new GlobeImage();
        image.setArg("source", source);
        image.setArg("intensity", intensity);
        image.setArg("x", new Constant(0f));
        image.setArg("y", new Constant(0f));
        image.setArg("size", new Constant(0.75f));
        return image;
    }

    @TargetApi(11)
    @Override
    public void runForEach(HashMap<String, Value> args, final ScriptC_distort script,
                              final Allocation allocationIn, final Allocation allocationOut,
                              final int width, final int height, int mappedWidth, int mappedHeight,
                              final EvalContext context) throws EvalException {
        // Extrapolation mode 3 is set as a script global before the launch so the kernel sees it.
        // rsCompute then calls one of the two entry points, and the LaunchOptions one restricts
        // the kernel to a sub-range of width by height.
        script.set_extrapolation(3);
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_globe(allocationIn, allocationOut);
            }

            @Override
            public void run(Script.LaunchOptions options) {
                script.forEach_globe(allocationIn, allocationOut, options);
            }
        }, width, height, context);

    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    public Filter copy() {
        GlobeImage copy = new GlobeImage();
        copyChildren(copy);
        return copy;
    }

    @Override
    public float getDefaultIntensity() {
        return 50f;
    }

    @Override
    public String getName() {
        return "globe";
    }
}
