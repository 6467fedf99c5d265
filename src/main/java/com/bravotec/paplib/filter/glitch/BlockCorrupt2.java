/*
 * Feeds the "glitch_block_corrupt2b" GL program. completeProgram sends the same uniforms, from the
 * same args and defaults, as BlockCorrupt: three base-and-percent pairs passed through
 * EvalArgs.uniformPair, then the seed and the count. Unlike BlockCorrupt it does not override
 * doInverseModelTransform, so it keeps the base class setting. It has no static create, so callers
 * use the three layered overloads through the Companion field.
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
 * Second variant of the block corrupt glitch filter.
 */
public final class BlockCorrupt2 extends ImageGeomTransformGL
{
    @NotNull
    private final static String TAG = BlockCorrupt2.class.toString();

    @Override
    public void completeProgram(@NotNull UniformProgram uniformProgram,
                                @NotNull HashMap<String, Value> args,
                                float width,
                                float height,
                @NotNull EvalContext evalContext) {

        // uniform type codes: 10 int, 21 float
        float radiusVariability = 100 - getFloat("regularity", args, 100f);
        // An explicit "variability" arg takes precedence. Otherwise it is derived from regularity,
        // so regularity 40 gives 100 - 40 = 60.
        float radiusVariabilityPercent = getFloat("variability", args, radiusVariability);
        // Only the percent matters for this pair, since the base is a literal 0. The returned
        // float then feeds u_Variability.
        radiusVariability = EvalArgs.uniformPair(0, uniformProgram, "u_RadiusVariability", 21, radiusVariabilityPercent);
        uniformProgram.addUniformValue("u_Variability", 21, radiusVariability);

        float distortion = getFloat("distortion", args, getDefaultIntensity());
        // Both this and the distortion base fall back to getDefaultIntensity when the args lack
        // them.
        float distortionPercent = getFloat("intensity", args, getDefaultIntensity());
        distortion = EvalArgs.uniformPair(distortion, uniformProgram, "u_Distortion", 21, distortionPercent);
        uniformProgram.addUniformValue("u_Intensity", 21, distortion);

        float colorBleed = getFloat("perturbation", args, 0f);
        // The percent for the perturbation pair comes from lowres_color_bleed, which create sets
        // to 0.
        float colorBleedPercent = getFloat("lowres_color_bleed",args, 0f);
        colorBleed = EvalArgs.uniformPair(colorBleed, uniformProgram, "u_Perturbation", 21, colorBleedPercent);
        uniformProgram.addUniformValue("u_LowResColorBleed", 21, colorBleed);

        // Without a stored seed the default intensity is used as the seed. create stores 0, so
        // filters it builds start from seed 0.
        float rand = getFloat("random_seed", args, getDefaultIntensity());
        uniformProgram.addUniformValue("u_Seed", 21, rand);

        int count = getInt("count", args, 1);

        uniformProgram.addUniformValue("u_Count", 10, count);
    }

    @NotNull
    @Override
    public Filter copy() {
        Filter newFilter = new BlockCorrupt2();
        copyChildren(newFilter);
        return newFilter;
    }

    @NotNull
    @Override
    public String getName() {
        // getProgramFileName returns this name, so changing it also changes which program file is
        // loaded.
        return "glitch_block_corrupt2b";
    }

    @NotNull
    @Override
    public String getProgramFileName() {
        return getName();
    }

    @Override
    public boolean isIntensityBlendable() { return true; }

    /**
     * Set once at class load and returned by getProgramUid for every instance, whatever the args.
     */
    static private long uid = GlResources.nextId();

    @Override
    public long getProgramUid(@NotNull HashMap<String, Value> hashMap) {
        return uid;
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
            Filter newFilter = new BlockCorrupt2();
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
            // Builds on the five-argument overload so all defaults are present, then writes
            // perturbation through setFloatArgWithCount with the "count" key and 3.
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
            // Adds balance and radius_variability as a pair on top of the perturbation overload,
            // overwriting the zeros set earlier.
            Filter newFilter = create(source, count, regularity, intensity, scale, perturbation);
            FilterArgs.setPairArgs(balance, variability, newFilter, "balance", "radius_variability");
            return newFilter;
        }

        public final long getUid$paplib_release() { return BlockCorrupt2.uid; }
        /**
         * Replaces the program id shared by all BlockCorrupt2 instances.
         */
        public final void setUid$paplib_release(long uid) { BlockCorrupt2.uid = uid; }

        @NotNull
        public final String getTAG() { return BlockCorrupt2.TAG; }
    }
}
