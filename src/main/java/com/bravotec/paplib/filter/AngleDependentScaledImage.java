/*
 * Distorts an image by angle-dependent scaling. It extends a centred effect base that supplies
 * intensity handling. create stores the source, centre, size, intensity, dampening and count as
 * arguments. runForEach reads count, variability and dampening, sets them on the ScriptC_distort2
 * it receives, and launches the angle_dependent_scaling kernel over w by h through rsCompute. It
 * also reports a default intensity of 50 and declares itself blendable.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort2;

import java.util.HashMap;

public class AngleDependentScaledImage extends CenteredEffectWithIntensityImage2 {

    public final static String TAG = AngleDependentScaledImage.class.toString();

    /**
     * The keys used here must match those read by runForEach and by the base class. Numbers are
     * wrapped in Constant.
     */
    static public AngleDependentScaledImage create(Filter s, float x, float y, float sz, float in, float dp, float count) {
        AngleDependentScaledImage sbi = new AngleDependentScaledImage();
        sbi.setArg("source", s);
        sbi.setArg("size", new Constant(sz));
        sbi.setArg("x", new Constant(x));
        sbi.setArg("y", new Constant(y));
        sbi.setArg("intensity", new Constant(in));
        sbi.setArg("dampening", new Constant(dp));
        sbi.setArg("count", new Constant(count));
        return sbi;
    }

    /**
     * Same as the full factory with dampening fixed at 0.
     */
    static public AngleDependentScaledImage create(Filter s, float x, float y, float sz, float in, float count) {
        return create(s, x, y, sz, in, 0, count);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void runForEach(HashMap<String, Value> args, ScriptC_distort2 scriptC_distort, final Allocation inAlloc, final Allocation outAlloc, int w, int h, int outWidth, int outHeight, EvalContext evalContext) throws EvalException {

        final ScriptC_distort2 s = scriptC_distort;

        // Defaults to 50 when no "count" argument is present. The stored value is a float
        // Constant, read back through getInt.
        int count = getInt("count", args, 50);
        // Neither factory sets "variability", so it stays 0 unless another caller adds that
        // argument.
        float vn = getFloat("variability", args, 0.0f);

        float dp = getFloat("dampening", args, 0.0f);
        // All three globals are set before the launch below, because the kernel runs with whatever
        // values the script holds at that moment.
        s.set_dampening(dp);
        s.set_variability(vn);
        s.set_count(count);

        rsCompute(new RenderscriptLauncher() {
            @Override
            public void run() {
                s.forEach_angle_dependent_scaling(inAlloc, outAlloc);
            }

            @Override
            public void run(Script.LaunchOptions opts) {
                s.forEach_angle_dependent_scaling(inAlloc, outAlloc, opts);
            }
        }, w, h, evalContext);
    }

    @Override
    public float getDefaultIntensity() {
      // Fallback intensity used by the base class when none is supplied.
      return 50.0f;
    }


    @Override
    public Filter copy() {

        AngleDependentScaledImage result = new AngleDependentScaledImage();
        copyChildren(result);

        return result;
    }

    @Override
    public String getName() {
        return "angle_dependent_scaling";
    }

    @Override
    public boolean isBlendable() {
        return true;
    }
}
