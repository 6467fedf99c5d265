/*
 * Feeds three offset pairs, each with its own size, plus a vignetting amount to the distort2
 * RenderScript script, and runs its rgb_offset kernel over the image. The factory stores the
 * offsets along with size 1 for each and vignetting 0. runForEach reads all ten values back,
 * writes them into the matching script globals, and then launches the kernel from input into
 * output over w by h.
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

public class RGBOffset extends CenteredEffectWithIntensityImage2 {
    public static final String TAG = RGBOffset.class.toString();

    /**
     * The factory fixes the sizes at 1 and vignetting at 0, so a filter made here varies only its
     * offsets. Other values can still be given through setArg with the same keys.
     */
    public static Filter create(Filter source, float x1, float y1, float x2, float y2, float x3, float y3) {
        Filter canvas = new RGBOffset();
        canvas.setArg("source", source);
        canvas.setArg("x1", x1);
        canvas.setArg("y1", y1);
        canvas.setArg("x2", x2);
        canvas.setArg("y2", y2);
        canvas.setArg("x3", x3);
        canvas.setArg("y3", y3);
        canvas.setArg("size1", 1f);
        canvas.setArg("size2", 1f);
        canvas.setArg("size3", 1f);
        canvas.setArg("vignetting", 0f);
        return canvas;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void runForEach(HashMap<String, Value> args, final ScriptC_distort2 script, final Allocation input, final Allocation output, final int w, final int h, int ex, int ey, EvalContext context) throws EvalException {
        float x1 = getFloat("x1", args, 0f);
        float y1 = getFloat("y1", args, 0f);
        // A size missing from the arguments reads as 0 here, unlike the factory's 1. Every offset
        // and the vignetting likewise default to 0.
        float size1 = getFloat("size1", args, 0f);
        float x2 = getFloat("x2", args, 0f);
        float y2 = getFloat("y2", args, 0f);
        float size2 = getFloat("size2", args, 0f);
        float x3 = getFloat("x3", args, 0f);
        float y3 = getFloat("y3", args, 0f);
        float size3 = getFloat("size3", args, 0f);
        float vignetting = getFloat("vignetting", args, 0f);

        // Each x, y and size triple stays together: the first uses the unsuffixed globals, and the
        // second and third use the 2 and 3 suffixes. All of them must be set before rsCompute
        // launches the kernel.
        script.set_offsetX(x1);
        script.set_offsetY(y1);
        script.set_size(size1);
        script.set_offsetX2(x2);
        script.set_offsetY2(y2);
        script.set_size2(size2);
        script.set_offsetX3(x3);
        script.set_offsetY3(y3);
        script.set_size3(size3);
        script.set_vignetting(vignetting);
        // This kernel is given extrapolation 4, whereas the color filters in this package pass 3.
        script.set_extrapolation(4);

        // Either variant launches rgb_offset on the same input and output. The LaunchOptions
        // variant allows a launch over a limited range of cells within w by h.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void run(Script.LaunchOptions launchOptions) {
                script.forEach_rgb_offset(input, output, launchOptions);
            }

            @Override
            public void run() {
                script.forEach_rgb_offset(input, output);
            }
        }, w, h, context);
    }


    @Override
    public String getName() {
        return "RGB_offset";
    }

    @Override
    public float getDefaultIntensity() {
        return 50f;
    }

    @Override
    public Filter copy() {
        // A fresh instance is passed to copyChildren, which fills it with this filter's arguments.
        Filter copy = new RGBOffset();
        copyChildren(copy);
        return copy;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }
}
