/*
 * Circular-stripe filter on the ScriptC_distort2 base. It raises the default intensity to 50, sets
 * offset, scale and dampening globals, and launches the circular_stripes kernel from the input to
 * the output allocation through rsCompute.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort2;

import java.util.HashMap;

public class CircularStripedImage extends CenteredEffectWithIntensityImage2 {
    public static final String TAG = CircularStripedImage.class.toString();

    @Override
    public float getDefaultIntensity() {
        return 50.0f;
    }

    @Override
    public String getName() {
        return "circular_striped";
    }

    @Override
    @TargetApi(11)
    public void runForEach(HashMap<String, Value> params, final ScriptC_distort2 script, final Allocation in, final Allocation out, int width, int height, int outWidth, int outHeight, EvalContext imageLoadContext) throws EvalException {
        // When params lack them, the offsets default to 0, scale to 1 and dampening to 0.
        float offsetX = getFloat("offset_x", params, 0f);
        float offsetY = getFloat("offset_y", params, 0f);
        float scale = getFloat("scale", params, 1f);
        float dampening = getFloat("dampening", params, 0f);

        script.set_dampening(dampening);
        script.set_offsetX(offsetX);
        script.set_offsetY(offsetY);
        script.set_scale(scale);

        // rsCompute receives both a plain launch and one taking LaunchOptions, sized by the input
        // width and height. Because applyAspectRatio is not overridden, the output has the same
        // size.
        rsCompute(new RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_circular_stripes(in, out);
            }

            @Override
            public void run(Script.LaunchOptions options) {
                script.forEach_circular_stripes(in, out, options);
            }
        }, width, height, imageLoadContext);
    }

    @Override
    public Filter copy() {
        CircularStripedImage filter = new CircularStripedImage();
        copyChildren(filter);
        return filter;
    }
}
