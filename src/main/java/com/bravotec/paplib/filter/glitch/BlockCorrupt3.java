/*
 * Feeds the "glitch_block_corrupt2c" GL program with the same block-corruption uniforms, args and
 * defaults as BlockCorrupt. Three base-and-percent pairs go through EvalArgs.uniformPair, then the
 * seed and the count are sent. It differs in how it is built. A single Companion.create, also
 * exposed as a static create, pins regularity at 100 and takes the random seed from the caller.
 * The texture is not mirrored.
 */
package com.bravotec.paplib.filter.glitch;

import eval.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Block corrupt variant with fixed regularity and a settable random seed.
 */
public final class BlockCorrupt3 extends ImageGeomTransformGL
{
    @NotNull
    private final static String TAG = BlockCorrupt3.class.toString();

    @Override
    public void completeProgram(@NotNull UniformProgram uniformProgram,
                                @NotNull HashMap<String, Value> args,
                                float width,
                                float height,
                @NotNull EvalContext evalContext) {

        // uniform type codes: 10 int, 21 float
        float radiusVariability = 100 - getFloat("regularity", args, 100f);
        // create pins regularity at 100, so this derived default is 100 - 100 = 0. A nonzero
        // percent therefore needs an explicit "variability" arg.
        float radiusVariabilityPercent = getFloat("variability", args, radiusVariability);
        // The base is a literal 0, and the value returned by uniformPair is what goes to
        // u_Variability.
        radiusVariability = EvalArgs.uniformPair(0, uniformProgram, "u_RadiusVariability", 21, radiusVariabilityPercent);
        uniformProgram.addUniformValue("u_Variability", 21, radiusVariability);

        float distortion = getFloat("distortion", args, getDefaultIntensity());
        float distortionPercent = getFloat("intensity", args, getDefaultIntensity());
        // With create's distortion of 0, the caller's intensity is the percent passed in for this
        // pair.
        distortion = EvalArgs.uniformPair(distortion, uniformProgram, "u_Distortion", 21, distortionPercent);
        uniformProgram.addUniformValue("u_Intensity", 21, distortion);

        float colorBleed = getFloat("perturbation", args, 0f);
        float colorBleedPercent = getFloat("lowres_color_bleed",args, 0f);
        colorBleed = EvalArgs.uniformPair(colorBleed, uniformProgram, "u_Perturbation", 21, colorBleedPercent);
        uniformProgram.addUniformValue("u_LowResColorBleed", 21, colorBleed);

        // The caller's randomSeed from create ends up here. A filter lacking random_seed falls
        // back to getDefaultIntensity instead.
        float rand = getFloat("random_seed", args, getDefaultIntensity());
        uniformProgram.addUniformValue("u_Seed", 21, rand);

        int count = getInt("count", args, 1);

        uniformProgram.addUniformValue("u_Count", 10, count);
    }

    @NotNull
    @Override
    public Filter copy() {
        Filter newFilter = new BlockCorrupt3();
        copyChildren(newFilter);
        return newFilter;
    }

    @NotNull
    @Override
    public String getName() {
        return "glitch_block_corrupt2c";
    }

    @Override
    public boolean mirrorTexture() {
        // Returns false, so the texture is not mirrored for this filter.
        return false;
    }

    @NotNull
    @Override
    public String getProgramFileName() {
        return getName();
    }

    @Override
    public boolean isIntensityBlendable() { return true; }

    /**
     * Set once at class load; every instance returns it from getProgramUid.
     */
    static private long uid = GlResources.nextId();

    @Override
    public long getProgramUid(@NotNull HashMap<String, Value> hashMap) {
        return uid;
    }

    public static final Filter create(Filter source, int count, float intensity, float scale, float randomSeed) {
        // Static shortcut that only forwards to Companion.create.
        return Companion.create(source, count, intensity, scale, randomSeed);
    }

    public final static Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public final Filter create(
                Filter source,
                int count,
                float intensity,
                float scale,
                float randomSeed) {
            Filter newFilter = new BlockCorrupt3();
            newFilter.setArg("source", source);
            newFilter.setArg("count", count);
            // Regularity is fixed rather than taken from the caller, which makes the derived
            // variability 0 in completeProgram.
            newFilter.setArg("regularity", 100f);
            newFilter.setArg("intensity", intensity);
            newFilter.setArg("distortion", 0f);
            newFilter.setArg("model_x", 0f);
            newFilter.setArg("model_y", 0f);
            newFilter.setArg("model_angle", 0f);
            newFilter.setArg("model_scale", scale);
            newFilter.setArg("balance", 0f);
            newFilter.setArg("radius_variability", 0f);
            newFilter.setArg("lowres_color_bleed", 0f);
            // The only create in these block-corrupt classes that passes a caller-chosen seed
            // instead of 0.
            newFilter.setArg("random_seed", randomSeed);
            newFilter.initLocusFields();
            return newFilter;
        }

        public final long getUid$paplib_release() { return BlockCorrupt3.uid; }
        /**
         * Replaces the program id shared by all BlockCorrupt3 instances.
         */
        public final void setUid$paplib_release(long uid) { BlockCorrupt3.uid = uid; }

        @NotNull
        public final String getTAG() { return BlockCorrupt3.TAG; }
    }
}
