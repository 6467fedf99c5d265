/*
 * Runs the hue_projection_desaturate kernel of the shared colour script with a single hue
 * parameter. create stores source, intensity and hue. runForEach reads only the hue, which
 * defaults to 0, sets it and the extrapolation on the script, and launches over the full width and
 * height.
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

public class HueProjectionDesaturation extends ColorFilterImage {
    public static final String TAG = HueProjectionDesaturation.class.toString();

    public static Filter create(Filter source, float intensity, float hue) {
        Filter k = new HueProjectionDesaturation();

        k.setArg("source", source);
        k.setArg("intensity", intensity);
        k.setArg("hue", hue);

        return k;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void runForEach(final HashMap<String, Value> context, final ScriptC_color script, final Allocation ain, final Allocation aout, final int w, final int h, int x, int y, final EvalContext ec) throws EvalException {

        // Falls back to 0 only when the "hue" argument is absent; create always stores one.
        float hue = getFloat("hue", context, 0);

        script.set_hue(hue);

        // Set on each run because the shared script keeps globals between launches.
        script.set_extrapolation(3);

        // Launched only after the hue global is written, so the kernel sees this filter's value.
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_hue_projection_desaturate(ain, aout);
            }

            @Override
            public void run(Script.LaunchOptions lo) {
                script.forEach_hue_projection_desaturate(ain, aout, lo);
            }
        }, w, h, ec);

    }

    @Override
    public Filter copy() {
        // The copy holds only what copyChildren transfers, because the class has no fields of its
        // own.
        HueProjectionDesaturation f = new HueProjectionDesaturation();

        copyChildren(f);

        return f;
    }

    @Override
    public float getDefaultIntensity() {
        return 50f;
    }

    @Override
    public String getName() {
        return "hue_projection_desaturation";
    }
}
