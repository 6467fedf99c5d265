/*
 * Feeds two coloured offsets and a vignetting amount into the color_offset kernel of the
 * ScriptC_distort2 script passed in. create stores every argument runForEach needs. runForEach
 * reads them back, pushes each one to a script global and fixes extrapolation. Only after that
 * does it give rsCompute a launcher with both the plain and the LaunchOptions form of
 * forEach_color_offset, and both forms use the same input and output allocations.
 */
package com.bravotec.paplib.filter.color;

import android.annotation.TargetApi;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.filter.CenteredEffectWithIntensityImage2;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.EvalException;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.image.ScriptC_distort2;

import java.util.HashMap;

/**
 * Runs the color_offset kernel: two colors, each with its own offset and size, plus a vignetting
 * amount.
 */
public class ColorOffset extends CenteredEffectWithIntensityImage2 {
    public static final String TAG = ColorOffset.class.toString();

    /**
     * Sizes start at 1 and vignetting at 0 here. A map built without size1 or size2 gets 0 for
     * them from runForEach instead.
     */
    public static Filter create(Filter source, float x1, float y1, float x2, float y2, int color1, int color2) {
        Filter canvas = new ColorOffset();
        canvas.setArg("source", source);
        canvas.setArg("x1", x1);
        canvas.setArg("y1", y1);
        canvas.setArg("x2", x2);
        canvas.setArg("y2", y2);
        canvas.setArg("color1", color1);
        canvas.setArg("color2", color2);
        canvas.setArg("size1", 1f);
        canvas.setArg("size2", 1f);
        canvas.setArg("vignetting", 0f);
        return canvas;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void runForEach(HashMap<String, Value> args, final ScriptC_distort2 script, final Allocation input, final Allocation output, final int w, final int h, int ex, int ey, EvalContext context) throws EvalException {
        float x1 = getFloat("x1", args, 0f);
        float y1 = getFloat("y1", args, 0f);
        float size1 = getFloat("size1", args, 0f);
        float x2 = getFloat("x2", args, 0f);
        float y2 = getFloat("y2", args, 0f);
        float size2 = getFloat("size2", args, 0f);
        // Colours are read as packed ints and passed to the script unchanged.
        int color1 = getInt("color1", args, 0);
        int color2 = getInt("color2", args, 0);
        float vignetting = getFloat("vignetting", args, 0f);

        // Every global is written on each call, so values left on the script by an earlier launch
        // do not carry over.
        script.set_offsetX(x1);
        script.set_offsetY(y1);
        script.set_size(size1);
        script.set_offsetX2(x2);
        script.set_offsetY2(y2);
        script.set_size2(size2);
        script.set_color1(color1);
        script.set_color2(color2);
        script.set_vignetting(vignetting);
        // This value is fixed for the filter and is not taken from the arguments.
        script.set_extrapolation(4);

        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void run(Script.LaunchOptions launchOptions) {
                script.forEach_color_offset(input, output, launchOptions);
            }

            @Override
            public void run() {
                script.forEach_color_offset(input, output);
            }
        }, w, h, context);
    }


    @Override
    public String getName() {
        return "color_offset";
    }

    @Override
    public float getDefaultIntensity() {
        // This is the reported default; create itself stores no intensity argument.
        return 50f;
    }

    @Override
    public Filter copy() {
        // A fresh instance gets its arguments from copyChildren, not from create.
        Filter copy = new ColorOffset();
        copyChildren(copy);
        return copy;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }
}
