/*
 * Runs the hue_hills kernel of the shared colour script, driven by one phase value. create stores
 * position, size, intensity and phase. Of these, runForEach uses only phase, passing it to the
 * script with its cosine and sine before launching over the image.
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

public class HueHills extends ColorFilterImage {
    public static HueHills create(Filter source) {
        HueHills f = new HueHills();
        f.setArg("source", source);

        f.setArg("x", 0f);
        f.setArg("y", 0f);

        f.setArg("size", 1f);
        f.setArg("intensity", 100f);

        // A phase of 0 gives a cosPhase of 1 and a sinPhase of 0 when the filter runs.
        f.setArg("phase", 0f);

        return f;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void runForEach(final HashMap<String, Value> context, final ScriptC_color script, final Allocation ain, final Allocation aout, final int w, final int h, int x, int y, final EvalContext ec) throws EvalException {
        float phase = getFloat("phase", context, 0);
        getInt("count", context, 1);
        // The three phase globals must be set together. Leaving out the cosine or sine would pair
        // this phase with values left by a previous filter.
        script.set_phase(phase);
        script.set_cosPhase((float) Math.cos(phase));
        script.set_sinPhase((float) Math.sin(phase));

        script.set_extrapolation(3);

        // The launch has to follow the global writes above so that the kernel sees this filter's
        // phase.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_hue_hills(ain, aout);
            }

            @Override
            public void run(Script.LaunchOptions lo) {
                script.forEach_hue_hills(ain, aout, lo);
            }
        }, w, h, ec);
    }

    @Override
    public Filter copy() {
        HueHills f = new HueHills();
        copyChildren(f);
        return f;
    }

    @Override
    public String getName() {
        return "hue_hills";
    }
}
