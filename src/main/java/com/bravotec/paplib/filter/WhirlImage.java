/*
 * Whirl distortion filter. create builds it from constant arguments, and runForEach sets the
 * kernel's balance and launches the whirl kernel over a tile_w × tile_h region, in progress strips
 * when a task is present.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort;

import java.util.HashMap;

/**
 * Whirl effect that runs the whirl kernel of the distort script on each tile.
 */
public class WhirlImage extends CenteredEffectWithIntensityImage {

    public static final String TAG = WhirlImage.class.toString();

    public static WhirlImage create(Filter source, float x, float y, float size,
                                    float intensity, float balance) {
        WhirlImage ret = new WhirlImage();
        // Each number is wrapped in a Constant, so these arguments are keyed by their values'
        // SHA-1.
        ret.setArg("source", source);
        ret.setArg("size", new Constant(size));
        ret.setArg("x", new Constant(x));
        ret.setArg("y", new Constant(y));
        ret.setArg("intensity", new Constant(intensity));
        ret.setArg("balance", new Constant(balance));

        return ret;
    }

    @Override
    public String getName() {
        return "whirl";
    }

    @TargetApi(11)
    @Override
    public void runForEach(HashMap<String, Value> args, final ScriptC_distort params, final Allocation input_rs,
                           final Allocation out_rs, int tile_w, int tile_h, int width, int height,
                           EvalContext bounds_str) throws EvalException {

        // Only balance is set here; it defaults to 0 when the argument is missing.
        params.set_balance(getFloat("balance", args, 0));

        // The strips span tile_w and tile_h, not the full image, and bounds_str supplies the task
        // used for progress.
        rsCompute(new RenderscriptLauncher() {
            @Override
            public void run() {
                params.forEach_whirl(input_rs, out_rs);
            }

            @Override
            public void run(Script.LaunchOptions opts) {
                params.forEach_whirl(input_rs, out_rs, opts);
            }
        }, tile_w, tile_h, bounds_str);
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    public Filter copy() {
        WhirlImage ret = new WhirlImage();
        copyChildren(ret);
        return ret;
    }

}
