/*
 * Colour filter that rescales its threshold and softness arguments from the 0 to 100 range to 0 to
 * 1 and sets them on the color script. It then runs the blacken_shadows kernel over a w × h
 * region, in strips when a task is present.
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
 * Turns the pixels darker than threshold (0 to 100) black, fading over softness, so that only
 * the highlights are left; Bloom blurs them and adds them back.
 */
public class BlackenShadows extends ColorFilterImage {

    public static Filter create(Filter source, float threshold, float softness) {
        BlackenShadows f = new BlackenShadows();
        f.setArg("source", source);
        f.setArg("threshold", threshold);
        f.setArg("softness", softness);
        return f;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void runForEach(final HashMap<String, Value> arguments, final ScriptC_color script, final Allocation ain, final Allocation aout, int w, int h, int x, int y, EvalContext ec) throws EvalException {
        // Threshold goes into the script's brightness and softness into its size, each multiplied
        // by 0.01, so the default 50 gives 0.5.
        script.set_brightness(getFloat("threshold", arguments, 50f) * 0.01f);
        script.set_size(getFloat("softness", arguments, 50f) * 0.01f);
        script.set_extrapolation(3);
        // The launcher gives rsCompute both a whole launch and a per-strip launch with options,
        // and both must run the same kernel.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_blacken_shadows(ain, aout);
            }
            @Override
            public void run(Script.LaunchOptions options) {
                script.forEach_blacken_shadows(ain, aout, options);
            }
        }, w, h, ec);
    }

    @Override
    public String getName() {
        return "blacken_shadows";
    }

    @Override
    public Filter copy() {
        BlackenShadows f = new BlackenShadows();
        copyChildren(f);
        return f;
    }
}
