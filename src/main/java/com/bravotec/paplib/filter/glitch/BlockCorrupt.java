/*
 * Feeds the "glitch_block_corrupt" GL program with block-corruption uniforms. Three settings each
 * arrive as a base value and a percentage, and EvalArgs.uniformPair combines them. It is given the
 * program and one uniform name, and its returned float is registered under a second name. The seed
 * and the count are passed directly. Companion.create has three overloads, each building on the
 * shorter one. The five-argument form lays down all defaults, and the longer ones then overwrite
 * perturbation, and then balance and radius_variability.
 */
package com.bravotec.paplib.filter.glitch;

import eval.EvalArgs;

import app.helpers.FilterArgs;
import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Block corrupt glitch filter run as a GL program.
 */
public final class BlockCorrupt extends ImageGeomTransformGL
{
    @NotNull
    private final static String TAG = BlockCorrupt.class.toString();

    @Override
    public void completeProgram(@NotNull UniformProgram uniformProgram,
                                @NotNull HashMap<String, Value> args,
                                float width,
                                float height,
                @NotNull EvalContext evalContext) {

        // uniform type codes: 10 int, 21 float
        float radiusVariability = 100 - getFloat("regularity", args, 100f);
        // An explicit "variability" arg wins. Otherwise the value is 100 minus regularity, so
        // regularity 70 gives 30 and a missing regularity gives 100 - 100 = 0.
        float radiusVariabilityPercent = getFloat("variability", args, radiusVariability);
        // The base passed is 0 rather than a value read from the args, unlike the distortion and
        // perturbation pairs below. The float returned, not the raw percent, is what goes to
        // u_Variability.
        radiusVariability = EvalArgs.uniformPair(0, uniformProgram, "u_RadiusVariability", 21, radiusVariabilityPercent);
        uniformProgram.addUniformValue("u_Variability", 21, radiusVariability);

        // Both distortion and intensity fall back to getDefaultIntensity when absent. create
        // stores a distortion of 0 and the caller's intensity.
        float distortion = getFloat("distortion", args, getDefaultIntensity());
        float distortionPercent = getFloat("intensity", args, getDefaultIntensity());
        distortion = EvalArgs.uniformPair(distortion, uniformProgram, "u_Distortion", 21, distortionPercent);
        uniformProgram.addUniformValue("u_Intensity", 21, distortion);

        // Perturbation is the base and lowres_color_bleed the percent. create sets the percent to
        // 0, and only the six- and eight-argument overloads write perturbation.
        float colorBleed = getFloat("perturbation", args, 0f);
        float colorBleedPercent = getFloat("lowres_color_bleed",args, 0f);
        colorBleed = EvalArgs.uniformPair(colorBleed, uniformProgram, "u_Perturbation", 21, colorBleedPercent);
        uniformProgram.addUniformValue("u_LowResColorBleed", 21, colorBleed);

        // A missing seed falls back to getDefaultIntensity rather than 0; create always stores 0.
        float rand = getFloat("random_seed", args, getDefaultIntensity());
        uniformProgram.addUniformValue("u_Seed", 21, rand);

        int count = getInt("count", args, 1);

        uniformProgram.addUniformValue("u_Count", 10, count);
    }

    @NotNull
    @Override
    public Filter copy() {
        Filter newFilter = new BlockCorrupt();
        copyChildren(newFilter);
        return newFilter;
    }

    @NotNull
    @Override
    public String getName() {
        return "glitch_block_corrupt";
    }



    @NotNull
    @Override
    public String getProgramFileName() {
        return getName();
    }

    @Override
    public boolean isIntensityBlendable() { return true; }

    static private long uid = GlResources.nextId();

    @Override
    public long getProgramUid(@NotNull HashMap<String, Value> hashMap) {
        return uid;
    }

    @Override
    public boolean doInverseModelTransform()  {
        // Returns true, so the model transform is inverted for this filter.
        return true;
    }

    public final static Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public final Filter create(
                Filter source,
                int count,
                float regularity,
                float intensity,
                float scale) {
            Filter newFilter = new BlockCorrupt();
            newFilter.setArg("source", source);
            newFilter.setArg("count", count);
            newFilter.setArg("regularity", regularity);
            newFilter.setArg("intensity", intensity);
            newFilter.setArg("distortion", 0f);
            newFilter.setArg("model_x", 0f);
            newFilter.setArg("model_y", 0f);
            newFilter.setArg("model_angle", 0f);
            newFilter.setArg("model_scale", scale);
            newFilter.setArg("balance", 0f);
            newFilter.setArg("radius_variability", 0f);
            newFilter.setArg("lowres_color_bleed", 0f);
            newFilter.setArg("random_seed", 0f);
            newFilter.initLocusFields();
            return newFilter;
        }

        public final Filter create(
                @NotNull Filter source,
                int count,
                float regularity,
                float intensity,
                float scale,
                float perturbation) {
            // Starts from the five-argument defaults, so every other arg exists before
            // perturbation is written. It is written through setFloatArgWithCount together with
            // the "count" key and 3.
            Filter newFilter = create(source, count, regularity, intensity, scale);
            FilterArgs.setFloatArgWithCount(perturbation, newFilter, "perturbation", 3, "count");
            return newFilter;
        }

        public final Filter create(
                @NotNull Filter source,
                int count,
                float regularity,
                float intensity,
                float scale,
                float perturbation,
                float variability,
                float balance) {
            // Same layering again: after the perturbation overload, setPairArgs writes balance and
            // radius_variability as a pair, replacing the 0 values set by the base overload.
            Filter newFilter = create(source, count, regularity, intensity, scale, perturbation);
            FilterArgs.setPairArgs(balance, variability, newFilter, "balance", "radius_variability");
            return newFilter;
        }

        public final long getUid$paplib_release() { return BlockCorrupt.uid; }
        /**
         * Replaces the program id shared by all BlockCorrupt instances.
         */
        public final void setUid$paplib_release(long uid) { BlockCorrupt.uid = uid; }

        @NotNull
        public final String getTAG() { return BlockCorrupt.TAG; }
    }
}
