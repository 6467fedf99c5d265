/*
 * Builds a rectangular-tile distortion on the distort RenderScript. The create factories store the
 * source and the numeric settings as named args. runForEach later reads those args back and turns
 * them into script globals: perspective slope, phase and angle with their cosines and sines,
 * distortion, sub-aspect factor and colour bleed. It then launches the rectTiles kernel from input
 * to output through rsCompute. Every global is set before rsCompute, so the kernel sees the whole
 * configuration for this run.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort;

import java.util.HashMap;

public class RectTileImage extends CenteredEffectWithIntensityImage {

    /**
     * Class.toString prefixes the name with "class ", so the tag reads "class
     * com.bravotec.paplib.filter.RectTileImage".
     */
    public static final String TAG = RectTileImage.class.toString();

    public static RectTileImage create(Filter source, float x, float y, float size,
                                       float intensity, float distortion,
                                       float lowres_color_bleed) {
        RectTileImage ret = new RectTileImage();
        ret.setArg("source", source);
        ret.setArg("size", new Constant(size));
        ret.setArg("x", new Constant(x));
        ret.setArg("y", new Constant(y));
        ret.setArg("intensity", new Constant(intensity));
        ret.setArg("distortion", new Constant(distortion));
        ret.setArg("lowres_color_bleed", new Constant(lowres_color_bleed));
        return ret;
    }

    /**
     * Calls the seven-argument factory and then adds perspective and rotation. runForEach
     * subtracts perspective from π/2 as an angle.
     */
    public static RectTileImage create(Filter source, float x, float y, float size,
                                       float intensity, float distortion,
                                       float lowres_color_bleed, float angleInRadians, float perspective) {

        RectTileImage ret = create(source, x, y, size, intensity, distortion, lowres_color_bleed);
        ret.setArg("perspective", new Constant(perspective));
        ret.setArg("angle_in_radians", new Constant(angleInRadians));
        return ret;
    }

    @Override
    public String getName() {
        return "rect tile";
    }

    @TargetApi(11)
    @Override
    public void runForEach(HashMap<String, Value> args, final ScriptC_distort params, final Allocation input_rs,
                           final Allocation out_rs, int tile_w, int tile_h, int width, int height,
                           EvalContext bounds_str) throws EvalException {

        float perspective = 0;
        {
            // This is π/2 minus the perspective arg: for example, perspective π/4 leaves π/4 and
            // tan gives 1.0. At perspective 0 or below the difference is not under π/2, so 100000
            // is used instead of calling tan.
            perspective = 1.5707963267948966f - getFloat("perspective", args, 0);
            perspective = perspective < 1.5707963267948966f ? (float) Math.tan(perspective) : 100000;
            params.set_perspective(perspective);
            params.set_perspectiveFit(true);
        }

        // The phase is negated and then subtracted from the angle, so the script's angle is angle
        // plus the phase arg: phase 0.3 and angle 0.5 give phase -0.3 and angle 0.8.
        float phase = -getFloat("phase", args, 0);
        params.set_phase(phase);
        // The cosine and sine are computed once here and passed as globals beside the raw phase.
        params.set_cosPhase((float) Math.cos(phase));
        params.set_sinPhase((float) Math.sin(phase));
        float angleInRadians = getFloat("angle_in_radians", args, 0) - phase;
        params.set_angle(angleInRadians);
        params.set_cosAngle((float) Math.cos(angleInRadians));
        params.set_sinAngle((float) Math.sin(angleInRadians));

        params.set_distortion(getFloat("distortion", args, 0.0f));

        float sub_aspect_ratio = getFloat("sub_aspect_ratio", args, 1);
        // 1.03 raised to the arg: the default 1 gives 1.03, 0 gives 1.0 and 10 gives about 1.34.
        float ratio = (float) Math.pow(1.03, sub_aspect_ratio);
        params.set_subAspectRatio(ratio);

        // The arg is scaled to a fraction, so 50 becomes 0.5.
        params.set_lowResColorBleed(getFloat("lowres_color_bleed", args, 0) * 0.01f);

        // Both launch variants are passed in. rsCompute decides which one runs and with what
        // options, using the tile size and the eval context.
        rsCompute(new RenderscriptLauncher() {
            @Override
            public void run() {
                params.forEach_rectTiles(input_rs, out_rs);
            }

            @Override
            public void run(Script.LaunchOptions opts) {
                params.forEach_rectTiles(input_rs, out_rs, opts);
            }
        }, tile_w, tile_h, bounds_str);
    }

    @Override
    public float getDefaultIntensity() {
        return 50.0f;
    }

    @Override
    public boolean isBlendable() {
        return true;
    }

    /**
     * Returns a fresh RectTileImage of the same type, filled by copyChildren.
     */
    @Override
    public Filter copy() {
        RectTileImage ret = new RectTileImage();
        copyChildren(ret);
        return ret;
    }

}
