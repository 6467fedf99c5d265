/*
 * Displacement filter on the ScriptC_distort base that turns blending on, so rsEval connects any
 * source mask, and raises the default intensity to 50. runForEach loads a second bitmap from
 * source2 into its own allocation. It then sets scale, offsets, an iteration count and a separate
 * extrapolation for that bitmap, and launches the displace kernel over the output size.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort;
import com.bravotec.util.Log;

import java.util.HashMap;

public class DisplacementImage extends CenteredEffectWithIntensityImage {
    public static final String TAG = PolarImage.class.toString();

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    public float getDefaultIntensity() {
        return 50.0f;
    }

    @Override
    public String getName() {
        return "displacement";
    }

    @Override
    @TargetApi(11)
    public void runForEach(HashMap<String, Value> params, final ScriptC_distort script, final Allocation in, final Allocation out, int width, int height, int outWidth, int outHeight, EvalContext context) throws EvalException {
        float scale = getFloat("scale", params, 1.0f);
        float offsetX = getFloat("offset_x", params, 0.0f);
        float offsetY = getFloat("offset_y", params, 0.0f);
        // iterations defaults to 1 and reaches the kernel as count.
        int count = getInt("iterations", params, 1);

        // extrapolation2 (default 4) applies to the source2 bitmap and is separate from the main
        // input's extrapolation set in rsEval.
        int displacementExtrapolation = getInt("extrapolation2", params, 4);
        Bitmap displacementBitmap = getBitmap("source2", params, null);
        Allocation ablit = Allocation.createFromBitmap(context.renderScript, displacementBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        script.set_offsetX(offsetX);
        script.set_offsetY(offsetY);
        script.set_scale(scale);
        script.set_count(count);
        script.set_input2(ablit);
        script.set_width2(displacementBitmap.getWidth());
        script.set_height2(displacementBitmap.getHeight());
        script.set_extrapolation2(displacementExtrapolation);
        Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@ set displacement dim: " + displacementBitmap.getWidth() + " " + displacementBitmap.getHeight());

        // The displace kernel is bound only to out. It reads the main input through set_input from
        // rsEval and source2 through set_input2, and the launch covers outWidth by outHeight to
        // match out.
        rsCompute(new RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_displace(out);
            }

            @Override
            public void run(Script.LaunchOptions options) {
                script.forEach_displace(out, options);
            }
        }, outWidth, outHeight, context);
    }

    @Override
    public Filter copy() {
        DisplacementImage filter = new DisplacementImage();
        copyChildren(filter);
        return filter;
    }
}
