/*
 * Builds a triangular-tile distortion on the distort script, with the same argument flow as
 * RectTileImage but no sub-aspect factor. create stores the source, centre, size, intensity,
 * distortion and colour bleed as Constants. runForEach converts perspective, phase, angle,
 * distortion and bleed into script globals, then launches triangleTiles via rsCompute.
 */
package com.bravotec.paplib.filter;

import android.annotation.TargetApi;
import android.renderscript.Allocation;
import android.renderscript.Script;

import com.bravotec.paplib.image.ScriptC_distort;

import java.util.HashMap;

public class TriangleTileImage extends CenteredEffectWithIntensityImage {

    public static final String TAG = TriangleTileImage.class.toString();

    public static TriangleTileImage create(Filter source, float x, float y, float size,
                                           float intensity, float distortion,
                                           float lowres_color_bleed) {
        TriangleTileImage ret = new TriangleTileImage();
        ret.setArg("source", source);
        ret.setArg("size", new Constant(size));
        ret.setArg("x", new Constant(x));
        ret.setArg("y", new Constant(y));
        ret.setArg("intensity", new Constant(intensity));
        ret.setArg("distortion", new Constant(distortion));
        ret.setArg("lowres_color_bleed", new Constant(lowres_color_bleed));
        return ret;
    }

    @Override
    public String getName() {
        return "triangle tile";
    }

    @TargetApi(11)
    @Override
    public void runForEach(HashMap<String, Value> args, final ScriptC_distort params, final Allocation input_rs,
                           final Allocation out_rs, int tile_w, int tile_h, int width, int height,
                           EvalContext bounds_str) throws EvalException {

        {
            // This is π/2 minus the perspective arg. A value of 0.5 leaves about 1.0708, whose tan
            // is about 1.83. At 0 or below the 100000 fallback is used.
            float perspective = 1.5707963267948966f - getFloat("perspective", args, 0);
            perspective = perspective < 1.5707963267948966f ? (float) Math.tan(perspective) : 100000;
            params.set_perspective(perspective);
        }
        // perspectiveFit is on here, as in RectTileImage and unlike SquareShuffle.
        params.set_perspectiveFit(true);

        float phase = -getFloat("phase", args, 0);
        params.set_phase(phase);
        params.set_cosPhase((float) Math.cos(phase));
        params.set_sinPhase((float) Math.sin(phase));
        // phase is the negated arg, so subtracting it adds the original phase to the angle: phase
        // 0.2 and angle 1.0 give an angle of 1.2.
        float angleInRadians = getFloat("angle_in_radians", args, 0) - phase;
        params.set_angle(angleInRadians);
        // The cos and sin are precomputed once per run, so the kernel receives them as ready
        // values.
        params.set_cosAngle((float) Math.cos(angleInRadians));
        params.set_sinAngle((float) Math.sin(angleInRadians));

        params.set_distortion(getFloat("distortion", args, 0));
        // Colour bleed is scaled by 0.01, so 30 becomes 0.3.
        params.set_lowResColorBleed(getFloat("lowres_color_bleed", args, 0) * 0.01f);

        // rsCompute receives both triangleTiles launches and the tile size.
        rsCompute(new RenderscriptLauncher() {
            @Override
            public void run() {
                params.forEach_triangleTiles(input_rs, out_rs);
            }

            @Override
            public void run(Script.LaunchOptions opts) {
                params.forEach_triangleTiles(input_rs, out_rs, opts);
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

    @Override
    public Filter copy() {
        // Creates a TriangleTileImage and populates it via copyChildren.
        TriangleTileImage ret = new TriangleTileImage();
        copyChildren(ret);
        return ret;
    }

}
