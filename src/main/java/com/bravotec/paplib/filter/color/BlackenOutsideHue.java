/*
 * Colour filter that sets the color script's hue window from the hue and radius arguments and runs
 * its blacken_outside_hue kernel over a w × h region. The region is split into strips for progress
 * when the context has a task.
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
 * Turns black every pixel whose hue lies further than radius degrees from hue, as
 * HueEmphasize1 measures it, so that only that hue is left; HueBloom blurs it and adds it back.
 */
public class BlackenOutsideHue extends ColorFilterImage {

    public static Filter create(Filter source, float hue, float radius) {
        BlackenOutsideHue f = new BlackenOutsideHue();
        f.setArg("source", source);
        // Plain floats are passed straight to setArg here, whereas WhirlImage.create wraps them in
        // Constant itself.
        f.setArg("hue", hue);
        f.setArg("radius", radius);
        return f;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void runForEach(final HashMap<String, Value> arguments, final ScriptC_color script, final Allocation ain, final Allocation aout, int w, int h, int x, int y, EvalContext ec) throws EvalException {
        // Missing arguments default to hue 0 and radius 30.
        script.set_hue(getFloat("hue", arguments, 0f));
        script.set_hueInRadius(0f);
        // The inner radius is always 0, and the outer radius is the radius argument times 1.8, so
        // the default 30 gives 54.
        script.set_hueOutRadius(getFloat("radius", arguments, 30f) * 1.8f);
        script.set_extrapolation(3);
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_blacken_outside_hue(ain, aout);
            }
            @Override
            public void run(Script.LaunchOptions options) {
                script.forEach_blacken_outside_hue(ain, aout, options);
            }
        }, w, h, ec);
    }

    @Override
    public String getName() {
        return "blacken_outside_hue";
    }

    @Override
    public Filter copy() {
        BlackenOutsideHue f = new BlackenOutsideHue();
        copyChildren(f);
        return f;
    }
}
