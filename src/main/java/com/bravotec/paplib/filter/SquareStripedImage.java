/*
 * Drives the square_stripes kernel of distort2. It reads offset_x, offset_y, scale and dampening
 * from args and writes them as script globals before rsCompute runs the kernel over the tile size.
 * Scale defaults to 1, and the others default to 0.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort2;

import java.util.HashMap;

public class SquareStripedImage extends CenteredEffectWithIntensityImage2 {

    public static final String TAG = SquareStripedImage.class.toString();

    @Override
    public String getName() {
        return "square_striped";
    }

    @TargetApi(11)
    @Override
    public void runForEach(HashMap<String, Value> args, final ScriptC_distort2 params, final Allocation input_rs,
                           final Allocation out_rs, int tile_w, int tile_h, int width, int height,
                           EvalContext bounds_str) throws EvalException {

        float offsetX = getFloat("offset_x", args, 0);
        float offsetY = getFloat("offset_y", args, 0);
        // The default scale of 1 is passed so a missing arg does not become 0.
        float scale = getFloat("scale", args, 1);

        // Dampening is read inline with default 0 and stored before the offsets.
        params.set_dampening(getFloat("dampening", args, 0));
        params.set_offsetX(offsetX);
        params.set_offsetY(offsetY);
        params.set_scale(scale);

        // The plain and option-based launches both map input_rs to out_rs.
        rsCompute(new RenderscriptLauncher() {
            @Override
            public void run() {
                params.forEach_square_stripes(input_rs, out_rs);
            }

            @Override
            public void run(Script.LaunchOptions opts) {
                params.forEach_square_stripes(input_rs, out_rs, opts);
            }
        }, tile_w, tile_h, bounds_str);
    }

    @Override
    public float getDefaultIntensity() {
        // The default intensity is 50.
        return 50.0f;
    }


    @Override
    public Filter copy() {
        // Copying creates a new SquareStripedImage and copyChildren supplies its args.
        SquareStripedImage ret = new SquareStripedImage();
        copyChildren(ret);
        return ret;
    }

}
