/*
 * Builds and runs a rainbow colour filter. create fixes most parameters to constants and stores
 * them with the source. runForEach reads thickness, phase, dampening and light angle back, writes
 * them into the shared ScriptC_color script, and launches its rainbow kernel via rsCompute.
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

public class Rainbow extends ColorFilterImage {

    /**
     * The size parameter is stored as the intensity argument, while the size argument itself is
     * always 1.0. Position 0, thickness 33, phase 0, dampening 0 and a light angle of 2π are fixed
     * constants.
     */
    public static Rainbow create(Filter parent, float size) {
        Rainbow result = new Rainbow();
        result.setArg("source", parent);

        float x = 0.0f;
        float y = 0.0f;
        float scale = 1.0f;
        float thickness = 33.0f;
        float phase = 0.0f;
        double lightSource = 2 * Math.PI;
        float dampening = 0.0f;

        result.setArg("x", x);
        result.setArg("y", y);
        result.setArg("size", scale);
        result.setArg("intensity", size);
        result.setArg("thickness", thickness);
        result.setArg("phase", phase);
        result.setArg("dampening", dampening);
        result.setArg("light_source_angle", lightSource);

        return result;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void runForEach(final HashMap<String, Value> arguments, final ScriptC_color script, final Allocation inputAlloc, final Allocation outputAlloc, int width, int height, int ix, int iy, EvalContext context) throws EvalException {

        // These defaults repeat the constants create stores, so a filter whose arguments lack
        // these keys behaves like one built by create.
        float thickness = getFloat("thickness", arguments, 33.0f);
        float phase = getFloat("phase", arguments, 0.0f);
        float dampening = getFloat("dampening", arguments, 0.0f);
        float lightSource = getFloat("light_source_angle", arguments, (float)(2 * Math.PI));

        // Scale comes from the script's size global, not from the size argument, so it takes
        // whatever value that global already holds when this runs.
        script.set_scale(script.get_size());
        script.set_thickness(thickness);
        script.set_phase(phase);
        // Cosine and sine of phase are precomputed here; with the default phase 0 they are 1 and
        // 0.
        script.set_cosPhase((float)Math.cos(phase));
        script.set_sinPhase((float)Math.sin(phase));
        script.set_lightAngle(lightSource);
        script.set_dampening(dampening);
        script.set_extrapolation(3);

        // Both launcher methods call the same rainbow kernel, and rsCompute picks whether the
        // LaunchOptions form is used.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_rainbow(inputAlloc, outputAlloc);
            }
            @Override
            public void run(Script.LaunchOptions LaunchOptions) {
                script.forEach_rainbow(inputAlloc, outputAlloc, LaunchOptions);
            }

        }, width, height, context);

    }

    @Override
    public String getName() {
        return "rainbow";
    }

    @Override
    public Filter copy() {
        Rainbow result = new Rainbow();
        copyChildren(result);
        return result;
    }
}
