/*
 * Defines a GL filter that renders with the distort_voronoi_displace shader program. Its three
 * create overloads chain: the four-argument one sets every base arg, the five-argument one adds
 * perturbation and a count, and the seven-argument one overrides balance and radius variability.
 * completeProgram then reads the evaluated args, applies fallbacks for any that are missing, and
 * sets them as float uniforms. The static uid is shared by all instances and returned whatever the
 * args.
 */
package com.bravotec.paplib.filter.distort;


import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class CellsGL extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion();
    private static final String TAG = CellsGL.class.toString();
    // create a new uid for this Class
    private static long uid = GLUtilities.generateUid();

    @Override
    public String getName() {
        return "cells_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_voronoi_displace";
    }

    @Override
    public Filter copy() {
        CellsGL copied = new CellsGL();
        copyChildren(copied);
        return copied;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Returns the same uid for every instance and every arg set, so all of them map to one
        // program id.
        return uid;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float outWidth, float outHeight, EvalContext evalContext) {
        // Intensity, distortion and random_seed fall back to the base default intensity when
        // absent, while perturbation and lowres_color_bleed fall back to 0. With regularity 30 and
        // no variability arg, variability is 100 − 30 = 70; with neither arg it is 100 − 100 = 0.
        final float intensity = Filter.getFloat("intensity", args, getDefaultIntensity());
        final float distortion = Filter.getFloat("distortion", args, getDefaultIntensity());
        // "variability" falls back to the inverse of "regularity"
        final float variability = Filter.getFloat("variability", args, 100f - Filter.getFloat("regularity", args, 100f));
        final float perturbation = Filter.getFloat("perturbation", args, 0f);
        final float lowResColorBleed = Filter.getFloat("lowres_color_bleed", args, 0f);
        // The seed is read as a float and sent as a float uniform, so it is not rounded to an
        // integer here.
        final float seed = Filter.getFloat("random_seed", args, getDefaultIntensity());

        program.add("u_RadiusVariability", 21, 0f);
        program.add("u_Variability", 21,
                variability);

        program.add("u_Distortion", 21, distortion);
        program.add("u_Intensity", 21,
                intensity);

        program.add("u_Perturbation", 21, perturbation);
        program.add("u_LowResColorBleed", 21,
                lowResColorBleed);

        program.add("u_Seed", 21, seed);
    }


    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final Filter create(Filter source, float regularity, float intensity, float modelScale) {
        return Companion.create(source, regularity, intensity, modelScale);
    }

    public static final Filter create(Filter source, float regularity, float intensity, float modelScale, float perturbation) {
        return Companion.create(source, regularity, intensity, modelScale, perturbation);
    }

    public static final Filter create(Filter source, float regularity, float intensity, float modelScale, float perturbation, float radiusVariability, float balance) {
        return Companion.create(source, regularity, intensity, modelScale, perturbation, radiusVariability, balance);
    }

    public static final class Companion {
        private Companion() {
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            // Writes the static field, so the new uid applies to every CellsGL at once.
            uid = j;
        }

        public final String getTAG() {
            return TAG;
        }

        /**
         * Sets distortion, model position, angle, balance, radius variability, color bleed and
         * seed to 0, and takes only regularity, intensity and model scale from the caller.
         * Perturbation is not set, so completeProgram falls back to 0 for it.
         */
        public final Filter create(Filter source, float regularity, float intensity, float modelScale) {
            Filter filter = new CellsGL();
            filter.setArg("source", source);
            filter.setArg("regularity", regularity);
            filter.setArg("intensity", intensity);
            filter.setArg("distortion", 0.f);
            filter.setArg("model_x", 0.f);
            filter.setArg("model_y", 0.f);
            filter.setArg("model_angle", 0.f);
            filter.setArg("model_scale", modelScale);
            filter.setArg("balance", 0.f);
            filter.setArg("radius_variability", 0.f);
            filter.setArg("lowres_color_bleed", 0.f);
            filter.setArg("random_seed", 0.f);
            return filter;
        }

        /**
         * Builds on the four-argument create, then adds perturbation and a count of 3; count is
         * not read anywhere in this class.
         */
        public final Filter create(Filter source, float regularity, float intensity, float modelScale, float perturbation) {
            Filter filter = create(source, regularity, intensity, modelScale);
            filter.setArg("perturbation", perturbation);
            filter.setArg("count", 3);
            return filter;
        }

        /**
         * Replaces the zero balance and radius_variability left by the chained creates with the
         * caller's values.
         */
        public final Filter create(Filter source, float regularity, float intensity, float modelScale, float perturbation, float radiusVariability, float balance) {
            Filter filter = create(source, regularity, intensity, modelScale, perturbation);
            filter.setArg("balance", balance);
            filter.setArg("radius_variability", radiusVariability);
            return filter;
        }

    }
}
