/*
 * Emphasises one hue by setting a target hue and a hue radius on the shared colour script, then
 * launching its hue_emphasize1 kernel. create wraps each number in a Constant before storing it.
 * runForEach reads the hue and radius back, scales the radius and writes the hue globals before
 * the launch. Intensity is stored but not read here, and this class does not override
 * getDefaultIntensity.
 */
package com.bravotec.paplib.filter.color;

import android.annotation.TargetApi;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.filter.ColorFilterImage;
import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.EvalException;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageTransform;
import com.bravotec.paplib.filter.Value;
import com.bravotec.paplib.image.ScriptC_color;

import java.util.HashMap;

public class HueEmphasize1  extends ColorFilterImage {
    public static HueEmphasize1 create(Filter source, float hue, float radius, float intensity) {
        HueEmphasize1 f = new HueEmphasize1();
        f.setArg("source", source);
        f.setArg("hue", new Constant(hue));
        f.setArg("intensity", new Constant(intensity));
        f.setArg("radius", new Constant(radius));
        return f;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void runForEach(final HashMap<String, Value> context, final ScriptC_color script, final Allocation ain,
                           final Allocation aout, final int w, final int h, int x, int y, final EvalContext ec)
            throws EvalException {
        float hue = getFloat("hue", context, 0);
        // The radius is multiplied by 1.8, so the default 30 becomes 54 and 100 becomes 180.
        float radius = getFloat("radius", context, 30f) * 1.8f;
        script.set_hue(hue);
        // The inner radius is fixed at 0 on each run, so a value left by another filter on the
        // shared script does not carry over.
        script.set_hueInRadius(0f);
        script.set_hueOutRadius(radius);

        script.set_extrapolation(3);
        // The launch comes after all three hue globals and the extrapolation are set.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_hue_emphasize1(ain, aout);
            }

            @Override
            public void run(Script.LaunchOptions lo) {
                script.forEach_hue_emphasize1(ain, aout, lo);
            }
        }, w, h, ec);
    }

    @Override
    public Filter copy() {
        HueEmphasize1 f = new HueEmphasize1();
        copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "hue_emphasize1";
    }
}
