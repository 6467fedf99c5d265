/*
 * Builds and runs a spot light filter. create stores colour, count, regularity, radius and
 * intensity with fixed offset, scale and phase. runForEach reads them back with defaults and
 * derives a variability value from regularity. It then writes everything into the shared
 * ScriptC_color script and launches its spot_light kernel via rsCompute.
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

public class SpotLight extends ColorFilterImage {
    public static final String TAG = SpotLight.class.toString();

    /**
     * The size parameter is stored under intensity, not size, and offsets 0, scale 1 and phase 0
     * are fixed constants.
     */
    public static Filter create(Filter parent, float size, int color, int count, float regularity, float radius) {
        SpotLight result = new SpotLight();
        result.setArg("source", parent);

        float offsetX = 0;
        float offsetY = 0;
        float scale = 1.0f;
        float phase = 0.0f;

        result.setArg("intensity", size);
        result.setArg("regularity", regularity);
        result.setArg("color1", color);
        result.setArg("offset_x", offsetX);
        result.setArg("offset_y", offsetY);
        result.setArg("scale", scale);
        result.setArg("phase", phase);
        result.setArg("radius", radius);
        result.setArg("count", count);

        return result;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void runForEach(final HashMap<String, Value> arguments, final ScriptC_color script, final Allocation inputAlloc, final Allocation outputAlloc, int width, int height, int ix, int iy, EvalContext context) throws EvalException {

        // Colour falls back to a packed integer colour when missing and is passed to the script as
        // is.
        int color = getInt("color1", arguments, 0xFF0000FF);
        float offsetX = getFloat("offset_x", arguments, 0.0f);
        float offsetY = getFloat("offset_y", arguments, 0.0f);
        float scale = getFloat("scale", arguments, 1.0f);
        // A stored variability wins; otherwise it is 100 minus regularity, with regularity itself
        // defaulting to 100. Regularity 70 gives 30, and a missing regularity gives 0. create
        // never stores variability, so its filters always use the derived value, and the inner
        // lookup runs even when variability is present.
        float variability = getFloat("variability", arguments, 100.0f - getFloat("regularity", arguments, 100.0f));
        float radius = getFloat("radius", arguments, 0f);
        float phase = getFloat("phase", arguments, 0f);
        // Count defaults to 6 when missing, the same fallback the shape filter uses.
        int count = getInt("count", arguments, 6);

        // We can now compute
        script.set_color1(color);
        script.set_offsetX(offsetX);
        script.set_offsetY(offsetY);
        script.set_scale(scale);
        script.set_phase(phase);
        // Cosine and sine of phase are precomputed for the kernel; the fixed phase 0 from create
        // gives 1 and 0.
        script.set_cosPhase((float)Math.cos(phase));
        script.set_sinPhase((float)Math.sin(phase));
        script.set_variability(variability);
        script.set_radius(radius);
        script.set_count(count);
        script.set_extrapolation(3);

        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_spot_light(inputAlloc, outputAlloc);
            }
            @Override
            public void run(Script.LaunchOptions LaunchOptions) {
                script.forEach_spot_light(inputAlloc, outputAlloc, LaunchOptions);
            }

        }, width, height, context);

    }

    @Override
    public String getName() {
        return "spot_light";
       }

    @Override
    public Filter copy() {
        SpotLight result = new SpotLight();
        copyChildren(result);
        return result;
    }

     @Override
    public float getDefaultIntensity() {
        return 50.0f;
    }

}
