/*
 * Runs the spiral kernel, writing only the output allocation, after setting phase, arm count,
 * offsets and a mirror flag on the distort script. The launch spans the full width and height
 * rather than the tile size. The aspect ratio is pinned to 1.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort;

import java.util.HashMap;

public class SpiralImage extends CenteredEffectWithIntensityImage {

    public static final String TAG = SpiralImage.class.toString();

    @Override
    public String getName() {
        return "spiral";
    }

    @TargetApi(11)
    @Override
    public void runForEach(HashMap<String, Value> args, final ScriptC_distort params, final Allocation input_rs,
                           final Allocation out_rs, int tile_w, int tile_h, int width, int height,
                           EvalContext bounds_str) throws EvalException {

        // The angle_in_radians arg feeds the script's phase global, and 0 is passed as the
        // default.
        params.set_phase(getFloat("angle_in_radians", args, 0));
        // The count defaults to 2 when the arg is absent.
        params.set_count(getInt("count", args, 2));

        float offsetX = getFloat("offset_x", args, 0);
        float offsetY = getFloat("offset_y", args, 0);

        params.set_offsetX(offsetX);
        params.set_offsetY(offsetY);

        boolean mirror = getBoolean("mirror", args, false);

        params.set_mirror(mirror);

        // forEach_spiral receives no input allocation, so input_rs is not passed to this kernel.
        rsCompute(new RenderscriptLauncher() {
            @Override
            public void run() {
                params.forEach_spiral(out_rs);
            }

            @Override
            public void run(Script.LaunchOptions opts) {
                params.forEach_spiral(out_rs, opts);
            }
        }, width, height, bounds_str);
    }

    /**
     * Always returns 1 and ignores args, whatever the image's proportions.
     */
    @Override
    public Float applyAspectRatio(HashMap<String, Value> args) {
        return 1f;
    }

    @Override
    public float getDefaultIntensity() {
        return 50.0f;
    }


    @Override
    public Filter copy() {
        // A fresh SpiralImage is populated by copyChildren.
        SpiralImage ret = new SpiralImage();
        copyChildren(ret);
        return ret;
    }

}
