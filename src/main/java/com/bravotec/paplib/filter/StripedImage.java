/*
 * Runs the stripes kernel of the distort script after setting two globals: the phase shifted by
 * π/2 and the dampening. It then launches from input to output over the tile size through
 * rsCompute.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort;

import java.util.HashMap;

public class StripedImage extends CenteredEffectWithIntensityImage {

    public static final String TAG = StripedImage.class.toString();

    @Override
    public String getName() {
        return "striped";
    }

    @TargetApi(11)
    @Override
    public void runForEach(HashMap<String, Value> args, final ScriptC_distort params, final Allocation input_rs,
                           final Allocation out_rs, int tile_w, int tile_h, int width, int height,
                           EvalContext bounds_str) throws EvalException {

        // The phase is shifted by π/2, so phase 0 reaches the script as about 1.5708.
        params.set_phase((float) (getFloat("phase", args, 0) + (Math.PI / 2)));
        // Dampening defaults to 0.
        params.set_dampening(getFloat("dampening", args, 0));

        // rsCompute is given both launch forms and chooses between them.
        rsCompute(new RenderscriptLauncher() {
            @Override
            public void run() {
                params.forEach_stripes(input_rs, out_rs);
            }

            @Override
            public void run(Script.LaunchOptions opts) {
                params.forEach_stripes(input_rs, out_rs, opts);
            }
        }, tile_w, tile_h, bounds_str);
    }

    @Override
    public float getDefaultIntensity() {
        // The default intensity is 50.
        return 50.0f;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    public Filter copy() {
        // The new StripedImage gets its args through copyChildren.
        StripedImage ret = new StripedImage();
        copyChildren(ret);
        return ret;
    }

}
