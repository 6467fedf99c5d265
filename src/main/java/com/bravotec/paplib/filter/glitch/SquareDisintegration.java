/*
 * Builds a glitch filter that renders its source through the "glitch_square_disintegration"
 * shader. Three Companion.create overloads chain from the longest to the shortest. The
 * five-argument one creates the filter and writes every default, the six-argument one adds
 * perturbation and count through FilterArgs, and the nine-argument one then sets dampening,
 * balance and radius_variability. At draw time completeProgram reads those arguments, derives
 * variability from regularity and hands everything to the program as uniforms. The outer class has
 * no static create, so callers go through Companion.
 */
package com.bravotec.paplib.filter.glitch;

import util.EvalArgs;

import app.helpers.FilterArgs;
import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class SquareDisintegration extends ImageGeomTransformGL {
    private static final String TAG = SquareDisintegration.class.toString();
    private static long uid = GlResources.nextId();
    public static final Companion Companion = new Companion();


    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_square_disintegration";
    }

    @Override
    public long getProgramUid(final HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public Filter copy() {
        final SquareDisintegration copy = new SquareDisintegration();
        copyChildren(copy);
        return copy;
    }

    @Override
    public String getName() {
        return "glitch_square_disintegration";
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(
                final Filter source,
                final int count,
                final float regularity,
                final float intensity,
                final float dampening,
                final float modelScale,
                final float perturbation,
                final float radiusVariability,
                final float balance) {
            // Delegates first so every default is written, then overwrites dampening, balance and
            // radius_variability with the caller's values; reversing the order would let the
            // defaults win.
            final Filter f1 = create(source, count, regularity, intensity, modelScale, perturbation);
            FilterArgs.setFloatArgs(dampening, balance, f1, "dampening", "balance");
            f1.setArg("radius_variability", radiusVariability);
            return f1;
        }

        public final Filter create(
                final Filter source,
                final int count,
                final float regularity,
                final float intensity,
                final float modelScale,
                final float perturbation) {
            final Filter f1 = create(source, count, regularity, intensity, modelScale);
            // Runs after the five-argument overload has written count and the other defaults, so
            // whatever FilterArgs.setFloatAndIntArgs writes for perturbation or count replaces
            // those values.
            FilterArgs.setFloatAndIntArgs(perturbation, f1, "perturbation", 3, "count");
            return f1;
        }

        public final Filter create(
                final Filter source,
                final int count,
                final float regularity,
                final float intensity,
                final float modelScale) {
            final Filter f = new SquareDisintegration();
            f.setArg("source", source);
            f.setArg("count", count);
            f.setArg("regularity", regularity);
            f.setArg("intensity", intensity);
            f.setArg("dampening", 0f);
            f.setArg("phase", 0f);
            // 0xFF000000 as an ARGB int is opaque black, and the same value is the fallback
            // completeProgram uses for color1.
            f.setArg("color1", 0xFF000000);
            f.setArg("model_x", 0f);
            f.setArg("model_y", 0f);
            f.setArg("model_angle", 0f);
            f.setArg("model_scale", modelScale);
            f.setArg("balance", 0f);
            f.setArg("radius_variability", 0f);
            f.setArg("lowres_color_bleed", 0f);
            f.setArg("random_seed", 0f);
            return f;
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

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float f, float f2, EvalContext evalContext) {
        final float distortion = Filter.getFloat("distortion", args, this.getDefaultIntensity());
        // Without a variability argument the value is 100 minus regularity, and regularity itself
        // defaults to 100. So regularity 30 gives 70, and with neither present the result is 0.
        final float variability = Filter.getFloat("variability", args, 100f - Filter.getFloat("regularity", args, 100.0f));
        final float intensity = Filter.getFloat("intensity", args, this.getDefaultIntensity());
        final float perturbation = Filter.getFloat("perturbation", args, 0.0f);
        final float lowresColorBleed = Filter.getFloat("lowres_color_bleed", args, 0.0f);

        // Each of these three calls first runs EvalArgs.addFloatUniform for the inner name
        // (u_RadiusVariability, u_Distortion, u_Perturbation). The outer uniform then receives
        // whatever that call returns, so the inner call always runs before its outer
        // addUniformValue.
        program.addUniformValue("u_Variability", 21, EvalArgs.addFloatUniform(
                0.0f,
                program,
                "u_RadiusVariability",
                21,
                variability));
        program.addUniformValue("u_Intensity", 21, EvalArgs.addFloatUniform(
                distortion,
                program,
                "u_Distortion",
                21,
                intensity));
        program.addUniformValue("u_LowResColorBleed", 21, EvalArgs.addFloatUniform(
                perturbation,
                program,
                "u_Perturbation",
                21,
                lowresColorBleed));

        // Seed, dampening, phase and color1 are read straight from the stored arguments. Phase
        // feeds u_Rotation, and a missing dampening or phase falls back to 0.
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, this.getDefaultIntensity()));
        program.addUniformValue("u_Dampening", 21, Filter.getFloat("dampening", args, 0.0f));
        program.addUniformValue("u_Rotation", 21, Filter.getFloat("phase", args, 0.0f));
        program.addUniformValue("u_Color1", 24,
                ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, 0xFF000000)));
    }
}
