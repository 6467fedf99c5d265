/*
 * Supplies the linear ripple step of a centered, intensity-driven distortion. runForEach reads the
 * angle and perspective, sets them on the distort script and launches its linearRipple kernel from
 * a1 into a2 over the full width and height. The default intensity is 0.1.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort;

import java.util.HashMap;

public class LinearRippleImage extends  CenteredEffectWithIntensityImage {
    public static final String TAG = LinearRippleImage.class.toString();

    @Override
    public float getDefaultIntensity() { return 0.1f; }

    @TargetApi(11)
    @Override
    public void runForEach(HashMap<String, Value> args, final ScriptC_distort distort, final Allocation a1, final Allocation a2, int width, int height, int startHeight, int endHeight, EvalContext context) throws EvalException {


        float perspective = getFloat("perspective", args, (float)Math.PI / 2);
        float angle = getFloat("angle_in_radians", args, 0f);
        float displacement = getFloat("displacement", args, 0f);

        getBitmap("source2", args, null);

        distort.set_angle(angle);
        // A perspective at or above the default π/2 sends 100000 instead of a tangent, which would
        // be huge at π/2 and negative past it. Below that, π/4 for example sends 1.
        distort.set_perspective(perspective < (float)Math.PI / 2 ? (float)Math.tan(perspective) : 100000);
        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                distort.forEach_linearRipple(a1, a2);
            }

            @Override
            public void run(Script.LaunchOptions opts) {
                distort.forEach_linearRipple(a1, a2, opts);
            }
        }, width, height, context);

    }

    @Override
    public String getName() {
        return "linear_ripple";
    }

    @Override
    public Filter copy() {
        LinearRippleImage i = new LinearRippleImage();
        copyChildren(i);
        return i;
    }

}
