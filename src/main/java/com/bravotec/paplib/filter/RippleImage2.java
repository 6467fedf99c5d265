/*
 * Uses the same ripple setup as RippleImage, but runs against the distort2 script under the
 * ...Image2 base class. Dampening, with 0.5 passed as the default, and count, with 8, are written
 * as script globals before the ripple kernel is launched from input to output through rsCompute.
 * There is no create factory here.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort2;

import java.util.HashMap;

public class RippleImage2 extends CenteredEffectWithIntensityImage2 {

    public static final String TAG = RippleImage2.class.toString();

    @Override
    public String getName() {
        return "ripple";
    }

    @TargetApi(11)
    @Override
    public void runForEach(HashMap<String, Value> args, final ScriptC_distort2 params, final Allocation input_rs,
                           final Allocation out_rs, int tile_w, int tile_h, int width, int height,
                           EvalContext bounds_str) throws EvalException {

        // The globals must be written before rsCompute launches the kernel, or it would run with
        // whatever values the distort2 script already held.
        float dampening = getFloat("dampening", args, 0.5f);
        params.set_count(getInt("count", args, 8));
        params.set_dampening(dampening);

        // Both launch forms receive the same input and output allocations. The LaunchOptions form
        // lets rsCompute restrict the launch.
        rsCompute(new RenderscriptLauncher() {
            @Override
            public void run() {
                params.forEach_ripple(input_rs, out_rs);
            }

            @Override
            public void run(Script.LaunchOptions opts) {
                params.forEach_ripple(input_rs, out_rs, opts);
            }
        }, tile_w, tile_h, bounds_str);
    }

    @Override
    public float getDefaultIntensity() {
        return 0.1f;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    public Filter copy() {
        // Builds a new RippleImage2 and fills it through copyChildren.
        RippleImage2 ret = new RippleImage2();
        copyChildren(ret);
        return ret;
    }

}
