/*
 * Runs the trip kernel of the distort script from input to output. It sets the extrapolation
 * global to 3 and logs the script's current intensity and 1.04 raised to it before launching
 * through rsCompute over the tile size.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort;
import com.bravotec.util.Log;

import java.util.HashMap;

public class TripImage extends CenteredEffectWithIntensityImage {

    public static final String TAG = TripImage.class.toString();

    @Override
    public String getName() {
        return "trip";
    }

    @TargetApi(11)
    @Override
    public void runForEach(HashMap<String, Value> args, final ScriptC_distort params, final Allocation input_rs,
                           final Allocation out_rs, int tile_w, int tile_h, int width, int height,
                           EvalContext bounds_str) throws EvalException {

        // Extrapolation is fixed at 3 and does not come from args.
        params.set_extrapolation(3);

        // This reads intensity back from the script rather than from args. At the default -50,
        // 1.04^-50 is about 0.14.
        Log.d(TAG, "))))))))))))))))))))) TRIP IMAGE  intensity = " + params.get_intensity() +
                " : " + Math.pow(1.04f, params.get_intensity()));

        // Both launch variants map input_rs to out_rs with the trip kernel.
        rsCompute(new RenderscriptLauncher() {
            @Override
            public void run() {
                params.forEach_trip(input_rs, out_rs);
            }

            @Override
            public void run(Script.LaunchOptions opts) {
                params.forEach_trip(input_rs, out_rs, opts);
            }
        }, tile_w, tile_h, bounds_str);
    }

    @Override
    public float getDefaultIntensity() {
        // The default intensity is negative, -50, so the power in the log falls below 1.
        return -50.0f;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    public Filter copy() {
        // copyChildren fills the new TripImage.
        TripImage ret = new TripImage();
        copyChildren(ret);
        return ret;
    }

}
