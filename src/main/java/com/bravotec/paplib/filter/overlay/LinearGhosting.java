/*
 * Applies a ghosting effect as a color filter. runForEach overrides the ColorFilterImage hook and
 * receives the color script, input and output allocations and sizes. It sets the ghost count and
 * an intensity spread across the copies, then runs one of two kernels. A present color1 argument
 * selects linear_ghosting_for_color together with a tolerance; otherwise plain linear_ghosting
 * runs. The factories preset source, offset, count, size and full intensity, and createWithColor
 * also adds the color and tolerance that switch the kernel.
 */
package com.bravotec.paplib.filter.overlay;

import android.annotation.TargetApi;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.filter.ColorFilterImage;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.EvalException;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.image.ScriptC_color;
import com.bravotec.util.Log;

import java.util.HashMap;

public class LinearGhosting extends ColorFilterImage {

    /**
     * Leaves color1 unset, so runForEach reads its null default and takes the plain
     * linear_ghosting kernel.
     */
    public static LinearGhosting create(Filter source, int count, float x, float y) {

        LinearGhosting filter = new LinearGhosting();
        filter.setArg("source", source);
        filter.setArg("x", x);
        filter.setArg("y", y);
        filter.setArg("count", count);
        filter.setArg("size", 1.0f);
        filter.setArg("intensity", 100.0f);
        return filter;
    }

    /**
     * Adds color1 and tolerance to the same presets as create, which makes runForEach pick the
     * color-restricted kernel.
     */
    public static LinearGhosting createWithColor(Filter source, int count, float x, float y, int color1, float tolerance) {

        LinearGhosting filter = new LinearGhosting();
        filter.setArg("source", source);
        filter.setArg("x", x);
        filter.setArg("y", y);
        filter.setArg("count", count);
        filter.setArg("size", 1.0f);
        filter.setArg("intensity", 100.0f);
        filter.setArg("color1", color1);
        filter.setArg("tolerance", tolerance);
        return filter;
    }

    @Override
    @TargetApi(11)
    public void runForEach(HashMap<String, Value> env, final ScriptC_color script, final Allocation alloc1, final Allocation allocOut,
            final int bmWidth, final int bmHeight, int extraWidth, int extraHeight, EvalContext evalContext) throws EvalException {
        // Five ghosts and a tolerance of 10 apply when these arguments are missing; color1
        // defaults to null, and that null decides the kernel below.
        int count = getInt("count", env, 5);
        float tolerance = getFloat("tolerance", env, 10);
        final Integer color1 = getInteger("color1", env, null);

        script.set_extrapolation(3);

        script.set_count(count);

        // Tolerance and target color are pushed to the script only when a color was given; the
        // plain kernel runs without them.
        if (color1 != null) {
            script.set_tolerance(tolerance);
            script.set_color1(color1);
        }

        // spread the overall intensity over the ghost copies
        float compositionalIntensity = (float) Math.pow(script.get_intensity() * 0.01f, 1.0f / count);
        // The value is the count-th root of the script's current intensity as a fraction. For
        // example, 25 with a count of 2 gives √0.25 = 0.5, and raising 0.5 to the 2nd power gives
        // back 0.25. An intensity of 100 gives 1.0 for any count.
        script.set_intensity(compositionalIntensity);

        Log.d(TAG, "&&&&&&& set intensity: " + compositionalIntensity);

        // color1 is final and captured, so both launch variants pick the same kernel that the
        // setup above configured.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {

                if (color1 == null) {
                    script.forEach_linear_ghosting(alloc1, allocOut);
                } else {
                    script.forEach_linear_ghosting_for_color(alloc1, allocOut);
                }
            }
                    @Override
                    public void run(Script.LaunchOptions options) {
                        if (color1 == null) {
                            script.forEach_linear_ghosting(alloc1, allocOut, options);
                        } else {
                            script.forEach_linear_ghosting_for_color(alloc1, allocOut, options);
                        }
                    }
        }, bmWidth, bmHeight, evalContext);

    }

    @Override
    public Filter copy() {
        // The new instance gets its arguments only through copyChildren, not through a factory.
        LinearGhosting filter = new LinearGhosting();
        copyChildren(filter);
        return filter;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    public String getName() {
        return "linear_ghosting";
    }
}
