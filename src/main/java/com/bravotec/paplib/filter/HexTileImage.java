/*
 * Tiles the image in hexagons. It loads distortion, colour bleed, perspective, phase and angle
 * into the distort script, then runs its hexTiles kernel from input to output. runForEach creates
 * no bitmaps itself, since the script, allocations and sizes come from its caller.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort;

import java.util.HashMap;

public class HexTileImage extends CenteredEffectWithIntensityImage {

    public static final String TAG = HexTileImage.class.toString();

    @TargetApi(11)
    @Override
    public void runForEach(HashMap<String, Value> args, final ScriptC_distort script,
                              final Allocation allocationIn, final Allocation allocationOut,
                              final int width, final int height, int mappedWidth, int mappedHeight, final EvalContext context) throws EvalException {

        float distortion = getFloat("distortion", args, 0f);
        script.set_distortion(distortion);
        // The argument is a percentage: 50 becomes 0.5.
        float lowres_color_bleed = getFloat("lowres_color_bleed", args, 0f) * 0.01f;
        script.set_lowResColorBleed(lowres_color_bleed);
        // This uses the same conversion as the kaleidoscope. Perspective 0 lands exactly on
        // (float)Math.PI/2f and sends 100000; otherwise the tangent of the complement goes to the
        // script, with perspectiveFit switched on.
        float perspective = 1.57079632679f - getFloat("perspective", args, 0f);
        if (perspective < (float)Math.PI/2f) {
            script.set_perspective((float) Math.tan(perspective));
        } else {
            script.set_perspective(100000f);
        }
        script.set_perspectiveFit(true);

        // The stored phase is negated, and subtracting it from the angle adds the stored value
        // back. For example, angle 0.4 with phase 0.1 sends phase -0.1 and angle 0.5.
        float phase = -getFloat("phase", args, 0f);
        script.set_phase(phase);
        script.set_cosPhase((float) Math.cos(phase));
        script.set_sinPhase((float) Math.sin(phase));

        float angle = getFloat("angle_in_radians", args, 0f);
        angle -= phase;
        script.set_angle(angle);
        script.set_cosAngle((float) Math.cos(angle));
        script.set_sinAngle((float) Math.sin(angle));

        rsCompute(new ImageTransform.RenderscriptLauncher() {
            @Override
            public void run() {
                script.forEach_hexTiles(allocationIn, allocationOut);
            }

            @Override
            public void run(Script.LaunchOptions options) {
                script.forEach_hexTiles(allocationIn, allocationOut, options);
            }
        }, width, height, context);

    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    @Override
    public Filter copy() {
        HexTileImage copy = new HexTileImage();
        copyChildren(copy);
        return copy;
    }


    @Override
    public float getDefaultIntensity() {
        return 50f;
    }

    @Override
    public String getName() {
        return "hex tile";
    }
}
