/*
 * Builds a glitch filter that renders a source image through the shader program named
 * "glitch_schema7", driven by two colors, a seed and a sub aspect ratio. Companion.create, reached
 * through the static create, fills every argument the filter reads and then calls initLocusFields.
 * At draw time completeProgram turns those stored arguments into shader uniforms. All instances
 * share the one static uid, so they all report the same program id.
 */
package com.bravotec.paplib.filter.glitch;

import util.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class Schema7GL extends ImageGeomTransformGL {
    private static final String TAG = Schema7GL.class.toString();
    /**
     * Shared by every instance and returned from getProgramUid whatever args holds;
     * Companion.setUid$paplib_release replaces it for all instances at once.
     */
    private static long uid = GlResources.nextId();
    public static final Companion Companion = new Companion();

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_schema7";
    }

    @Override
    public long getProgramUid(final HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public Filter copy() {
        final Schema7GL copy = new Schema7GL();
        copyChildren(copy);
        return copy;
    }

    @Override
    public String getName() {
        return "glitch_schema7";
    }

    public static final Filter create(final Filter source, final int color1, final int color2) {
        return Companion.create(source, color1, color2);
    }

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(
                final Filter source,
                final int color1,
                final int color2) {
            final Filter filter = new Schema7GL();
            filter.setArg("source", source);
            filter.setArg("model_x", 0f);
            filter.setArg("model_y", 0f);
            filter.setArg("model_angle", 0f);
            // DEFAULT_SCALE gives a model scale of 0.25 here, and sub_aspect_ratio 0 later yields
            // a ratio of exactly 1.
            filter.setArg("model_scale", DEFAULT_SCALE);
            filter.setArg("random_seed", 0f);
            filter.setArg("sub_aspect_ratio", 0f);
            filter.setArg("color1", color1);
            filter.setArg("color2", color2);
            // Runs only after every argument above is in place.
            filter.initLocusFields();
            return filter;
        }

        public final String getTAG() {
            return TAG;
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            uid = j;
        }
    }

    public static final float DEFAULT_SCALE = 0.25f;

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float f, float f2, EvalContext evalContext) {
        // The seed is the only value here read through EvalArgs.evalFloat with the evaluation
        // context, and it falls back to 0 when random_seed is absent; the rest come straight from
        // the stored arguments. The next uniform, u_SubAspectRatio, is 1.03 raised to
        // sub_aspect_ratio: 0 gives 1.0, 10 gives about 1.344 and -10 about 0.744.
        program.addUniformValue("u_Seed", 21, EvalArgs.evalFloat(
                evalContext,
                "evalContext",
                "random_seed",
                args,
                0.0f));
        // the sub aspect ratio grows exponentially with the argument
        program.addUniformValue("u_SubAspectRatio", 21,
                (float) Math.pow(1.03, Filter.getFloat("sub_aspect_ratio", args, 0.0f)));
        // A missing color1 falls back to -1, which as an ARGB int is opaque white; colorToFloat4
        // turns the packed int into the four-float value the uniform takes.
        program.addUniformValue("u_Color1", 24,
                ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, -1)));
        // A missing color2 falls back to 0, which is fully transparent black.
        program.addUniformValue("u_Color2", 24,
                ImageTransformGLKt.colorToFloat4(Filter.getInt("color2", args, 0)));
    }
}
