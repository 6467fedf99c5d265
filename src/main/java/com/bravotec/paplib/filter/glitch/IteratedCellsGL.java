/*
 * Sets up a geometry-transform GPU filter that draws iterated cells. completeProgram turns the
 * argument map into shader uniforms for variability, distortion, intensity, perturbation, low-res
 * color bleed, seed and count. supplyInverseModelTransform returns true. The Companion factories
 * fill the map with source, count, regularity, intensity and model placement, plus zero defaults.
 * The longer overloads chain: they build the five-argument filter first, then write extra keys.
 * One static uid serves as the program id for all instances.
 */
package com.bravotec.paplib.filter.glitch;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.UniformProgram;
import app.render2.GlResources;

import java.util.HashMap;

import app.helpers.FilterArgs;

public final class IteratedCellsGL extends ImageGeomTransformGL {
    public static final IteratedCellsGL.Companion Companion = new IteratedCellsGL.Companion();
    private static final String TAG = IteratedCellsGL.class.toString();

    @Override
    public String getName() {
        return "glitch_iterated_cells";
    }

    @Override
    public String getProgramFileName() {
        return "glitch_iterated_cells";
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    public IteratedCellsGL() {
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args,
                                float width, float height, EvalContext evalContext) {
        // Distortion falls back to the default intensity, not zero, when the key is absent. The
        // factories always store 0 for it, so that fallback applies only to maps built elsewhere.
        float distortion = Filter.getFloat("distortion", args, getDefaultIntensity());
        // A direct variability value wins. Otherwise variability is 100 minus regularity:
        // regularity 70 gives 30, and a missing regularity (default 100) gives 0. The factories
        // never set variability, so for them it is always derived from regularity.
        float variability = Filter.getFloat("variability", args, 100f - Filter.getFloat("regularity", args, 100f));
        float intensity = Filter.getFloat("intensity", args, getDefaultIntensity());
        float perturbation = Filter.getFloat("perturbation", args, 0f);
        float lowResColorBleed = Filter.getFloat("lowres_color_bleed", args, 0f);
        program.addUniformValue("u_RadiusVariability", 21, 0f);
        program.addUniformValue("u_Variability", 21, variability);
        program.addUniformValue("u_Distortion", 21, distortion);
        program.addUniformValue("u_Intensity", 21, intensity);
        program.addUniformValue("u_Perturbation", 21, perturbation);
        program.addUniformValue("u_LowResColorBleed", 21, lowResColorBleed);
        // The seed falls back to the default intensity when random_seed is absent; the factories
        // store 0.
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, getDefaultIntensity()));
        // Count is read with getInt (default 1) and sent with a different type code from the float
        // uniforms above, so it must stay an integer argument.
        program.addUniformValue("u_Count", 10, Filter.getInt("count", args, 1));
    }

    /**
     * Delegates to the Companion's base factory, which sets distortion, balance, radius
     * variability, color bleed and seed to 0.
     */
    public static Filter create(final Filter src, final int count, final float regularity, final float intensity, final float modelScale) {
        return Companion.create(src, count, regularity, intensity, modelScale);
    }

    public static Filter create(final Filter src, final int count, final float regularity, final float intensity,
                                final float modelScale, final float perturbation) {
        return Companion.create(src, count, regularity, intensity, modelScale, perturbation);
    }

    public static Filter create(final Filter src, final int count, final float regularity, final float intensity,
                                final float modelScale, final float perturbation, final float radiusVariability, final float balance) {
        return Companion.create(src, count, regularity, intensity, modelScale, perturbation, radiusVariability, balance);
    }

    @Override
    public Filter copy() {
        // Only a fresh instance is created; copyChildren is given it, as there are no per-instance
        // fields to carry over.
        final Filter filter = new IteratedCellsGL();
        copyChildren(filter);
        return filter;
    }

    /**
     * Shared by every instance. Changing it through the Companion setter affects all of them.
     */
    private static long uid = GlResources.nextId();
    @Override
    public long getProgramUid(HashMap<String, Value> value) {
        return uid;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Base factory that the other overloads start from. Of the model placement keys, only
         * model_scale comes from the caller; offset and angle start at 0.
         */
        public final Filter create(final Filter src, final int count, final float regularity, final float intensity,
                                   final float modelScale) {

            final Filter filter = new IteratedCellsGL();
            filter.setArg("source", src);
            filter.setArg("count", Integer.valueOf(count));
            filter.setArg("regularity", Float.valueOf(regularity));
            filter.setArg("intensity", Float.valueOf(intensity));
            filter.setArg("distortion", new Float(0f));

            filter.setArg("model_x", new Float(0f));
            filter.setArg("model_y", new Float(0f));
            filter.setArg("model_angle", new Float(0f));
            filter.setArg("model_scale", Float.valueOf(modelScale));

            filter.setArg("balance", new Float(0f));
            filter.setArg("radius_variability", new Float(0f));
            filter.setArg("lowres_color_bleed", new Float(0f));
            filter.setArg("random_seed", new Float(0f));
            // The chained overloads below write further keys after this call returns.
            filter.initLocusFields();
            return filter;
        }

        public final Filter create(final Filter src, final int count, final float regularity, final float intensity,
                                   final float modelScale, final float perturbation) {
            final Filter filter = create(src, count, regularity, intensity, modelScale);
            // Hands perturbation and count, each paired with its key, to the FilterArgs helper.
            // completeProgram reads perturbation with a default of 0 when it is absent.
            FilterArgs.setFloatAndIntArgs(perturbation, filter, "perturbation", count, "count");
            return filter;
        }

        public final Filter create(final Filter src, final int count, final float regularity, final float intensity,
                                   final float modelScale, final float perturbation, final float radiusVariability, final float balance) {
            final Filter filter = create(src, count, regularity, intensity, modelScale, perturbation);
            // Argument order is both values, then the filter, then both keys, so balance pairs
            // with "balance" and radiusVariability with "radius_variability".
            FilterArgs.setFloatArgs(balance, radiusVariability, filter, "balance", "radius_variability");
            return filter;
        }

        public final String getTAG() {
            return IteratedCellsGL.TAG;
        }

        public final long getUid$paplib_release() {
            return IteratedCellsGL.uid;
        }

        public final void setUid$paplib_release(final long value) {
            IteratedCellsGL.uid = value;
        }

    }
}
