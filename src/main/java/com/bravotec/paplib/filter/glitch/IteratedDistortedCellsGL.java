/*
 * Sets up a geometry-transform GPU filter that uses the same arguments and factory chain as the
 * iterated-cells filter. It loads the glitch_iterated_cells_by_distortion program and has no
 * distortion argument. completeProgram derives shader uniforms from the argument map, scaling
 * intensity quadratically. The factories fill the map, with the longer overloads building the
 * five-argument filter first. One static uid is the program id for every instance.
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

public final class IteratedDistortedCellsGL extends ImageGeomTransformGL {
    public static final IteratedDistortedCellsGL.Companion Companion = new IteratedDistortedCellsGL.Companion();
    private static final String TAG = IteratedDistortedCellsGL.class.toString();

    @Override
    public String getName() {
        return "glitch_distorted_iterated_cells";
    }

    @Override
    public String getProgramFileName() {
        // The program file name differs from getName, so both strings must be changed separately.
        return "glitch_iterated_cells_by_distortion";
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    public IteratedDistortedCellsGL() {
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args,
                                float width, float height, EvalContext evalContext) {
        // Variability is 100 minus regularity unless given directly: regularity 100 yields 0 and
        // regularity 40 yields 60.
        float variability = Filter.getFloat("variability", args, 100f - Filter.getFloat("regularity", args, 100f));
        float intensity = Filter.getFloat("intensity", args, getDefaultIntensity());
        float perturbation = Filter.getFloat("perturbation", args, 0f);
        float lowResColorBleed = Filter.getFloat("lowres_color_bleed", args, 0f);
        program.addUniformValue("u_RadiusVariability", 21, 0f);
        program.addUniformValue("u_Variability", 21, variability);
        // Intensity is squared and scaled by 0.001, so 50 becomes 2.5 and 100 becomes 10. Small
        // values shrink toward zero faster than linearly.
        program.addUniformValue("u_Intensity", 21, intensity * intensity * 0.001f);
        program.addUniformValue("u_Perturbation", 21, perturbation);
        program.addUniformValue("u_LowResColorBleed", 21, lowResColorBleed);
        // The seed falls back to the default intensity when random_seed is absent; the factories
        // store 0.
        program.addUniformValue("u_Seed", 21, Filter.getFloat("random_seed", args, getDefaultIntensity()));
        // Count is read as an integer with default 1 and sent with its own type code, unlike the
        // float uniforms.
        program.addUniformValue("u_Count", 10, Filter.getInt("count", args, 1));
    }

    @Override
    public Filter copy() {
        // Creates a bare instance and passes it to copyChildren; the class has no fields of its
        // own to copy.
        final Filter filter = new IteratedDistortedCellsGL();
        copyChildren(filter);
        return filter;
    }

    private static long uid = GlResources.nextId();
    @Override
    public long getProgramUid(HashMap<String, Value> value) {
        return uid;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * No distortion key is stored, which matches completeProgram never reading one.
         */
        public final Filter create(final Filter src, final int count, final float regularity, final float intensity,
                                   final float modelScale) {

            final Filter filter = new IteratedDistortedCellsGL();
            filter.setArg("source", src);
            filter.setArg("count", Integer.valueOf(count));
            filter.setArg("regularity", Float.valueOf(regularity));
            filter.setArg("intensity", Float.valueOf(intensity));

            filter.setArg("model_x", new Float(0f));
            filter.setArg("model_y", new Float(0f));
            filter.setArg("model_angle", new Float(0f));
            filter.setArg("model_scale", Float.valueOf(modelScale));

            filter.setArg("balance", new Float(0f));
            filter.setArg("radius_variability", new Float(0f));
            filter.setArg("lowres_color_bleed", new Float(0f));
            filter.setArg("random_seed", new Float(0f));
            filter.initLocusFields();
            return filter;
        }

        public final Filter create(final Filter src, final int count, final float regularity, final float intensity,
                                   final float modelScale, final float perturbation) {
            final Filter filter = create(src, count, regularity, intensity, modelScale);
            // Passes perturbation and count with their keys to the FilterArgs helper, on top of
            // the base factory's map.
            FilterArgs.setFloatAndIntArgs(perturbation, filter, "perturbation", count, "count");
            return filter;
        }

        public final Filter create(final Filter src, final int count, final float regularity, final float intensity,
                                   final float modelScale, final float perturbation, final float radiusVariability, final float balance) {
            final Filter filter = create(src, count, regularity, intensity, modelScale, perturbation);
            // Value order is balance then radiusVariability, matching the key order that follows.
            FilterArgs.setFloatArgs(balance, radiusVariability, filter, "balance", "radius_variability");
            return filter;
        }

        public final String getTAG() {
            return IteratedDistortedCellsGL.TAG;
        }

        public final long getUid$paplib_release() {
            return IteratedDistortedCellsGL.uid;
        }

        /**
         * Replacing uid changes the program id that every instance reports.
         */
        public final void setUid$paplib_release(final long value) {
            IteratedDistortedCellsGL.uid = value;
        }

    }
}
