/*
 * Sets up a GPU two-color radial gradient generator that needs no source bitmap and is tied to the
 * generator_radial_gradient program file name. completeProgram reads color1, color2,
 * posterize_cout and hardness from the argument map, substitutes defaults for missing keys, and
 * registers them as uniforms. The static create overloads forward to the Companion, whose
 * factories store a full argument set that also covers model position, scale, angle and aspect
 * ratio. All instances share one class-wide program uid.
 */
package com.bravotec.paplib.filter.generator;

import util.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class RadialGradientGL extends ImageGeomTransformGL {

    public static final int $stable = 0;
    public static final Companion Companion = new Companion();

    /**
     * Shared program id taken from GlResources when the class is initialised; getProgramUid
     * returns it whatever the args map holds.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = RadialGradientGL.class.toString();

    /**
     * Both static create methods forward their arguments unchanged to the matching Companion
     * factory.
     */
    public static final Filter create(int color1, int color2) {
        return Companion.create(color1, color2);
    }

    public static final Filter create(
        int color1,
        int color2,
        float model_x,
        float model_y,
        float model_scale,
        float hardness
    ) {
        return Companion.create(color1, color2, model_x, model_y, model_scale, hardness);
    }

    @Override public boolean requiresSourceBitmap() { return false; }

    @Override public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override public boolean isIntensityBlendable() { return true; }

    @Override public void completeProgram(
        UniformProgram program,
        HashMap<String, Value> args,
        float mWidth,
        float mHeight,
        EvalContext evalContext
    ) {
        final int color1 = getInt("color1", args, (int) 0xFF000000);
        final int color2 = getInt("color2", args, (int) 0xFFFFFFFF);
        // Missing keys fall back to the same values the Companion factories store: 256 for
        // posterize_cout and 50 for hardness.
        final float u_PosterizeCount = getFloat("posterize_cout", args, 256f);
        final float u_Hardness = getFloat("hardness", args, 50f);

        // Uniform type codes: 24 for four floats, 21 for a single float
        program.addUniformValue("u_Color1", 24, ImageTransformGLKt.colorToFloat4(color1));
        program.addUniformValue("u_Color2", 24, ImageTransformGLKt.colorToFloat4(color2));
        // Java evaluates arguments first, so EvalArgs.addUniformAndReturn runs with the posterize
        // count, the program, the u_PosterizeCount name, type code 21 and the hardness before
        // u_Hardness is added. Whatever that call returns becomes the u_Hardness value.
        program.addUniformValue("u_Hardness", 21, EvalArgs.addUniformAndReturn(u_PosterizeCount, program, "u_PosterizeCount", 21, u_Hardness));
    }

    @Override public String getProgramFileName() { return "generator_radial_gradient"; }

    @Override public String getName() { return "radial_gradient_gl"; }

    @Override public Filter copy() {
        RadialGradientGL retval = new RadialGradientGL();
        copyChildren(retval);
        return retval;
    }

    public static final class Companion {
        private Companion() {}

        public final long getUid$paplib_release() { return RadialGradientGL.uid; }

        public final void setUid$paplib_release(long value) { RadialGradientGL.uid = value; }

        /**
         * Creates a two-color radial gradient centered at the origin.
         */
        public final Filter create(int color1, int color2) {
            // Centers the gradient at model 0,0 with scale 1, angle 0 and aspect ratio 1.
            // completeProgram here reads none of these keys.
            Filter shader = new RadialGradientGL();
            shader.setArg("color1", Integer.valueOf(color1));
            shader.setArg("color2", Integer.valueOf(color2));
            shader.setArg("model_x", Float.valueOf(0.0f));
            shader.setArg("model_y", Float.valueOf(0.0f));
            shader.setArg("model_scale", Float.valueOf(1.0f));
            shader.setArg("model_angle", Float.valueOf(0.0f));
            shader.setArg("aspect_ratio", Float.valueOf(1.0f));
            shader.setArg("posterize_cout", Float.valueOf(256));
            shader.setArg("hardness", Float.valueOf(50f));
            return shader;
        }

        /**
         * Creates a two-color radial gradient at the given position, scale and hardness.
         */
        public final Filter create(
            int color1,
            int color2,
            float model_x,
            float model_y,
            float model_scale,
            float hardness
        ) {
            // Works like the two-argument factory, but position, scale and hardness come from the
            // caller. The angle stays 0, the aspect ratio 1 and posterize_cout 256.
            Filter shader = new RadialGradientGL();
            shader.setArg("color1", Integer.valueOf(color1));
            shader.setArg("color2", Integer.valueOf(color2));
            shader.setArg("model_x", Float.valueOf(model_x));
            shader.setArg("model_y", Float.valueOf(model_y));
            shader.setArg("model_scale", Float.valueOf(model_scale));
            shader.setArg("model_angle", Float.valueOf(0.0f));
            shader.setArg("aspect_ratio", Float.valueOf(1.0f));
            shader.setArg("posterize_cout", Float.valueOf(256));
            shader.setArg("hardness", Float.valueOf(hardness));
            return shader;
        }

        public final String getTAG() { return RadialGradientGL.TAG; }
    }

}
