/*
 * Generates a gradient between four corner colors on the GPU. Companion.create stores the four
 * colors, the model angle and a posterize count as arguments. completeProgram reads them back,
 * converting each color through colorToFloat4, and sets them as uniforms of the
 * generator_four_corner_gradient program. No source bitmap is needed, and every instance shares
 * the class-wide uid.
 */
package com.bravotec.paplib.filter.generator;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

public final class FourCornerGradientGL extends ImageGeomTransformGL {

    public static final int $stable = 0;

    @Override
    public String getName() {
        return "four_corner_gradient_gl";
    }

    @Override
    public boolean requiresSourceBitmap() {
        return false;
    }

    @Override
    public String getProgramFileName() {
        return "generator_four_corner_gradient";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> params) {
        return uid;
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        // Color1 and color3 share one fallback, and color2 and color4 share another, so missing
        // keys produce a pattern that alternates between two colors.
        int color1 = Filter.getInt("color1", args, 0xff000000);
        int color2 = Filter.getInt("color2", args, 0xffffffff);
        int color3 = Filter.getInt("color3", args, 0xff000000);
        int color4 = Filter.getInt("color4", args, 0xffffffff);
        // The key posterize_cout must match create's spelling exactly. If it is absent, the
        // fallback of 256 applies.
        float posterizeCount = Filter.getFloat("posterize_cout", args, 256.f);

        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
        program.addUniformValue("u_Color3", 24, ImageTransformGLKt.colorToFloat4(color3));
        program.addUniformValue("u_Color4", 24, ImageTransformGLKt.colorToFloat4(color4));
        program.addUniformValue("u_PosterizeCount", 21, posterizeCount);
    }

    @Override
    public Filter copy() {
        // Fresh instance passed to the base class's copyChildren before it is returned.
        FourCornerGradientGL result = new FourCornerGradientGL();
        copyChildren(result);
        return result;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * modelAngle is the only geometry input: the position stays at the origin and the scale
         * stays at 1. posterize_cout starts at 256, equal to its fallback.
         */
        public final Filter create(int color1, int color2, int color3, int color4, float modelAngle) {
            Filter result = new FourCornerGradientGL();
            result.setArg("color1", color1);
            result.setArg("color2", color2);
            result.setArg("color3", color3);
            result.setArg("color4", color4);

            result.setArg("model_x", 0.f);
            result.setArg("model_y", 0.f);
            result.setArg("model_scale", 1.f);
            result.setArg("model_angle", modelAngle);
            result.setArg("aspect_ratio", 1.f);
            result.setArg("posterize_cout", 256.f);
            return result;
        }

        public final String getTAG() {
            return FourCornerGradientGL.TAG;
        }

        public final long getUid$paplib_release() {
            return FourCornerGradientGL.uid;
        }

        /**
         * Replaces the uid that getProgramUid returns for every instance.
         */
        public final void setUid$paplib_release(long value) {
            FourCornerGradientGL.uid = value;
        }
    }

    public static final Companion Companion = new Companion();
    private static final String TAG = FourCornerGradientGL.class.toString();
    /**
     * Assigned once from GlResources.nextId when the class is initialised.
     */
    private static long uid = GlResources.nextId();
}
