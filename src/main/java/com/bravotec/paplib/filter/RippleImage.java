/*
 * Applies a ripple distortion through the distort RenderScript. create stores the source, centre,
 * size, intensity, dampening and ring count as Constant args. runForEach reads dampening and count
 * back, writes them to the script and launches the ripple kernel via rsCompute. The defaults 0.5
 * and 8 are passed to getFloat and getInt here, not in create.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort;

import java.util.HashMap;

public class RippleImage extends CenteredEffectWithIntensityImage {

    public static final String TAG = RippleImage.class.toString();

    /**
     * count is stored as a float Constant but read back with getInt in runForEach.
     */
    public static RippleImage create(Filter source, float x, float y, float size,
                                     float intensity,
                                     float dampening, float count) {
        RippleImage ret = new RippleImage();
        ret.setArg("source", source);
        ret.setArg("size", new Constant(size));
        ret.setArg("x", new Constant(x));
        ret.setArg("y", new Constant(y));
        ret.setArg("intensity", new Constant(intensity));
        ret.setArg("dampening", new Constant(dampening));
        ret.setArg("count", new Constant(count));

        return ret;
    }

    @Override
    public String getName() {
        return "ripple";
    }

    @TargetApi(11)
    @Override
    public void runForEach(HashMap<String, Value> args, final ScriptC_distort params, final Allocation input_rs,
                           final Allocation out_rs, int tile_w, int tile_h, int width, int height,
                           EvalContext bounds_str) throws EvalException {

        float dampening = getFloat("dampening", args, 0.5f);
        // The count global is set before rsCompute so the kernel uses this filter's ring count.
        // Without the arg the default is 8.
        params.set_count(getInt("count", args, 8));
        params.set_dampening(dampening);

        // rsCompute gets both the plain and the LaunchOptions form of the ripple launch, together
        // with the tile size.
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
        // This default is far smaller than the 50 used by the tile filters, so the ripple's
        // intensity sits on a different scale.
        return 0.1f;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    /**
     * The copy's args come only from copyChildren.
     */
    @Override
    public Filter copy() {
        RippleImage ret = new RippleImage();
        copyChildren(ret);
        return ret;
    }

}
