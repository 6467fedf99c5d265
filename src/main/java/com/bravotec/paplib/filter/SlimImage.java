/*
 * Runs the slim kernel of the distort script from input to output. This filter writes no extra
 * script globals of its own. Anything the kernel reads must already be set on the ScriptC_distort
 * passed in.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort;

import java.util.HashMap;

public class SlimImage extends CenteredEffectWithIntensityImage {

    public static final String TAG = SlimImage.class.toString();

    @Override
    public String getName() {
        return "slim";
    }

    @TargetApi(11)
    @Override
    public void runForEach(HashMap<String, Value> args, final ScriptC_distort params, final Allocation input_rs,
                           final Allocation out_rs, int tile_w, int tile_h, int width, int height,
                           EvalContext bounds_str) throws EvalException {

        // Only the kernel choice differs here: rsCompute picks plain or option-restricted
        // launching over the tile size.
        rsCompute(new RenderscriptLauncher() {
            @Override
            public void run() {
                params.forEach_slim(input_rs, out_rs);
            }

            @Override
            public void run(Script.LaunchOptions opts) {
                params.forEach_slim(input_rs, out_rs, opts);
            }

        }, tile_w, tile_h, bounds_str);
    }

    @Override
    public float getDefaultIntensity() {
        // The default intensity is negative, -50, the same sign as TripImage's default.
        return -50.0f;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    public Filter copy() {
        // Gives a SlimImage whose args are set by copyChildren.
        SlimImage ret = new SlimImage();
        copyChildren(ret);
        return ret;
    }

}
