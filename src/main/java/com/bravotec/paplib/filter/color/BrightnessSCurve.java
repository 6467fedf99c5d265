/*
 * Drives a brightness S-curve kernel on the ScriptC_color script passed in. create stores the
 * source, intensity and balance as arguments, and runForEach reads them back. runForEach then sets
 * the script's balance, intensity and extrapolation globals and hands rsCompute a launcher for
 * forEach_brightness_sCurve, in both its plain and its LaunchOptions form. The globals are written
 * before the launch because the kernel reads them when it runs.
 */
package com.bravotec.paplib.filter.color;

import android.annotation.TargetApi;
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
 * S-curve on brightness, as SaturationSCurve is on saturation: balance moves the curve's centre
 * and intensity its steepness.
 */
public class BrightnessSCurve extends ColorFilterImage {

    /**
     * The argument names set here are the ones runForEach reads, and there a missing one falls
     * back to 0.
     */
    public static Filter create(Filter parent, float balance, float intensity) {
        BrightnessSCurve result = new BrightnessSCurve();
        result.setArg("source", parent);
        result.setArg("intensity", intensity);
        result.setArg("balance", balance);
        return result;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void runForEach(final HashMap<String, Value> arguments, final ScriptC_color script, final Allocation inputAlloc, final Allocation outputAlloc, int width, int height, int ix, int iy, EvalContext context) throws EvalException {
        // Balance defaults to 0. Intensity is never passed raw: the power mapping that follows
        // gives a positive value for any input, above 1 when the input is negative (-50 gives
        // about 2.69).
        script.set_balance(getFloat("balance", arguments, 0.0f));
        // The same mapping as SaturationSCurve: 0 gives 1, 50 about 0.372.
        script.set_intensity((float) Math.pow(1.02f, -getFloat("intensity", arguments, 0.0f)));
        script.set_extrapolation(3);
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_brightness_sCurve(inputAlloc, outputAlloc);
            }
            @Override
            public void run(Script.LaunchOptions options) {
                script.forEach_brightness_sCurve(inputAlloc, outputAlloc, options);
            }
        }, width, height, context);
    }

    @Override
    public String getName() {
        return "brightness_s_curve";
    }

    @Override
    public float getDefaultIntensity() {
        return 50.0f;
    }

    @Override
    public Filter copy() {
        // A fresh instance gets its arguments from copyChildren, not from create.
        BrightnessSCurve result = new BrightnessSCurve();
        copyChildren(result);
        return result;
    }
}
