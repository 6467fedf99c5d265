/*
 * Sets up a GPU distortion filter whose settings live in the filter's argument map. Three chained
 * factory overloads fill that map, and completeProgram reads it back with defaults and sends each
 * value to the shader program as a uniform. The class does not override
 * supplyInverseModelTransform, so the inherited behaviour applies.
 */
package com.bravotec.paplib.filter.distort;

import kotlin.jvm.internal.DefaultConstructorMarker;


import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class FrostedGlassGL extends ImageGeomTransformGL {

    private static long uid = GLUtilities.generateUid();

    private static final String TAG = FrostedGlassGL.class.toString();

    public FrostedGlassGL() {
    }

    @Override
    public String getName() {
        return "frosted_glass_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_frostedglass";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> map) {
        return uid;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        // Radius variability, intensity and the seed all fall back to the inherited default
        // intensity when their keys are absent.
        float radius_variability = getFloat("radius_variability", args, getDefaultIntensity());
        float regularity = getFloat("regularity", args, 100f);
        // Example: regularity 80 gives a default variability of 20. An explicit variability
        // argument replaces that default.
        float k = 100f - regularity;

        float variability = getFloat("variability", args, k);
        float intensity = getFloat("intensity", args, getDefaultIntensity());
        float perturbation = getFloat("perturbation", args, 0f);

        program.add("u_RadiusVariability", 21, radius_variability);
        program.add("u_Variability", 21,
                variability);

        program.add("u_Intensity", 21, intensity);
        program.add("u_Perturbation", 21,
                perturbation);

        // The seed is read inline here, and the factories always store 0 for it.
        program.add("u_Seed",
                21, getFloat("random_seed", args, getDefaultIntensity()));
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public Filter copy() {
        Filter f = new FrostedGlassGL();
        this.copyChildren(f);
        return f;
    }

    public static final Companion Companion = new Companion(null);

    /**
     * Only the six-argument form is exposed statically, and it routes through the whole chain of
     * companion overloads.
     */
    public static Filter create(Filter source, float regularity, float intensity, float size, float perturbation, float radius_variability) {
        return Companion.create(source, regularity, intensity, size, perturbation, radius_variability);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final long getUid$paplib_release() {
            return FrostedGlassGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            FrostedGlassGL.uid = j;
        }

        public final String getTAG() {
            return FrostedGlassGL.TAG;
        }

        private Companion() {}

        public final Filter create(Filter source, float regularity, float intensity,
                                         float size, float perturbation) {
            // Builds the base filter first, then adds the perturbation and a count of 3.
            Filter f = create(source, regularity, intensity, size);
            f.setArg("perturbation", perturbation);
            f.setArg("count", 3);
            return f;
        }

        /**
         * Base overload: the model sits at the origin with no rotation, and the seed and radius
         * variability both start at 0. The size parameter becomes the model scale.
         */
        public final Filter create(Filter source, float regularity, float intensity, float size) {
            Filter f = new FrostedGlassGL();
            f.setArg("source", source);
            f.setArg("regularity", regularity);
            f.setArg("random_seed", 0f);
            f.setArg("intensity", intensity);
            f.setArg("model_x", 0f);
            f.setArg("model_y", 0f);
            f.setArg("model_angle", 0f);
            f.setArg("model_scale", size);
            f.setArg("radius_variability", 0f);
            return f;
        }

        public final Filter create(Filter source, float regularity, float intensity, float size, float perturbation, float radius_variability) {
            Filter f = create(source, regularity, intensity, size, perturbation);
            // Overwrites the 0 that the base overload stored, so the caller's radius variability
            // wins. This only works because the base overload runs first.
            f.setArg("radius_variability", radius_variability);
            return f;
        }

    }

}
