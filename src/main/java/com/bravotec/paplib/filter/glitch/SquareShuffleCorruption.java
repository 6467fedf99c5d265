/*
 * Builds a glitch filter that renders its source through the "glitch_square_shuffling" shader. The
 * Companion.create overloads chain from nine to six to five arguments. The innermost one creates
 * the filter, writes every default and calls initLocusFields, and each outer overload then
 * overwrites the arguments it owns. completeProgram reads the stored arguments, derives
 * variability from regularity and sends the results to the program as uniforms. Every instance
 * reports the same static uid. The outer class has no static create, so callers reach the builders
 * through Companion.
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

public final class SquareShuffleCorruption extends ImageGeomTransformGL {

    private static final String TAG = SquareShuffleCorruption.class.toString();
    private static long uid = GlResources.nextId();
    public static final Companion Companion = new Companion();

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public String getProgramFileName() {
        return "glitch_square_shuffling";
    }

    @Override
    public long getProgramUid(final HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public Filter copy() {
        final SquareShuffleCorruption copy = new SquareShuffleCorruption();
        copyChildren(copy);
        return copy;
    }

    @Override
    public String getName() {
        return "glitch_square_shuffling";
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public final Filter create(
                final Filter filter,
                final int count,
                final float regularity,
                final float intensity,
                final float dampening,
                final float modelScale,
                final float perturbation,
                final float radiusVariability,
                final float balance) {
            // Delegation comes first so all defaults exist; dampening, balance and
            // radius_variability are then replaced with the caller's values, and doing this the
            // other way round would leave the defaults in place.
            final Filter f1 = create(filter, count, regularity, intensity, modelScale, perturbation);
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
            final Filter f = create(source, count, regularity, intensity, modelScale);
            // Called once the five-argument overload has stored count and the other defaults, so
            // anything FilterArgs.setFloatAndIntArgs writes under perturbation or count takes
            // precedence.
            FilterArgs.setFloatAndIntArgs(perturbation, f, "perturbation", 3, "count");
            return f;
        }

        public final Filter create(
                final Filter source,
                final int count,
                final float regularity,
                final float intensity,
                final float modelScale) {
            final Filter filter = new SquareShuffleCorruption();
            filter.setArg("source", source);
            filter.setArg("count", count);
            filter.setArg("regularity", regularity);
            filter.setArg("intensity", intensity);
            filter.setArg("dampening", 0f);
            filter.setArg("phase", 0f);
            // As an ARGB int, 0xFF000000 is opaque black; completeProgram falls back to the same
            // value for color1.
            filter.setArg("color1", 0xFF000000);
            filter.setArg("model_x", 0f);
            filter.setArg("model_y", 0f);
            filter.setArg("model_angle", 0f);
            filter.setArg("model_scale", modelScale);
            filter.setArg("balance", 0f);
            filter.setArg("radius_variability", 0f);
            filter.setArg("lowres_color_bleed", 0f);
            filter.setArg("random_seed", 0f);
            // initLocusFields runs only here, after every default is written; the six- and
            // nine-argument overloads still change arguments after it returns.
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

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float f, float f2, EvalContext evalContext) {
        final float distortion = Filter.getFloat("distortion", args, this.getDefaultIntensity());
        // A missing variability becomes 100 minus regularity, where regularity defaults to 100.
        // For example, regularity 40 gives 60, and an empty argument map gives 0.
        final float variability = Filter.getFloat("variability", args, 100f - Filter.getFloat("regularity", args, 100.0f));
        final float intensity = Filter.getFloat("intensity", args, this.getDefaultIntensity());
        final float perturbation = Filter.getFloat("perturbation", args, 0.0f);
        final float lowresColorBleed = Filter.getFloat("lowres_color_bleed", args, 0.0f);

        // In each of these three nested calls, EvalArgs.addFloatUniform runs first for
        // u_RadiusVariability, u_Distortion or u_Perturbation. Its return value becomes the value
        // of the surrounding uniform, so that order is fixed.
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

        // The remaining values bypass EvalArgs and are read directly. The phase argument drives
        // u_Rotation, and dampening and phase default to 0 when missing.
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, this.getDefaultIntensity()));
        program.addUniformValue("u_Dampening", 21, Filter.getFloat("dampening", args, 0.0f));
        program.addUniformValue("u_Rotation", 21, Filter.getFloat("phase", args, 0.0f));
        program.addUniformValue("u_Color1", 24,
                ImageTransformGLKt.colorToFloat4(Filter.getInt("color1", args, 0xFF000000)));
    }
}
