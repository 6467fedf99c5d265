/*
 * Extends the globe-style setup with a dispersion setting. The factory records position, scale and
 * intensity as Constant arguments, fixes dampening, perturbation and seed at 0 and the power at 2,
 * and stores dispersion as a plain float. completeProgram reads all of these back with defaults
 * and forwards them to the shader program as uniforms. The filter name and the program file name
 * are the same string.
 */
package com.bravotec.paplib.filter.distort;

import kotlin.jvm.internal.DefaultConstructorMarker;


import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class GlobeWithDispersion extends ImageGeomTransformGL {

    /**
     * Shared by all instances and replaceable through the companion setter.
     */
    private static long uid = GLUtilities.generateUid();

    private static final String TAG = GlobeWithDispersion.class.toString();

    public GlobeWithDispersion() {
    }

    @Override
    public String getName() {
        return "distort_globe_dispersion";
    }

    @Override
    public String getProgramFileName() {
        return "distort_globe_dispersion";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> map) {
        // The argument map is ignored, so the id never changes with the filter's settings.
        return uid;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        float dampening = getFloat("dampening", args, 0f);
        float perturbation = getFloat("perturbation", args, 0f);
        float intensity = getFloat("intensity", args, getDefaultIntensity());
        // Seed, power and dispersion default to the inherited default intensity when absent, while
        // dampening and perturbation default to 0.
        float seed = getFloat("random_seed", args, getDefaultIntensity());

        program.add("u_Dampening", 21, dampening);
        program.add("u_Intensity", 21,
                intensity);

        program.add("u_Perturbation", 21, perturbation);
        program.add("u_Seed", 21,
                seed);

        program.add("u_Power", 21, getFloat("POWER", args, getDefaultIntensity()));
        // This is the only uniform beyond those GlobeGL sends, and its value comes from the
        // dispersion argument.
        program.add("u_Dispersion", 21, getFloat("dispersion", args, getDefaultIntensity()));
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public Filter copy() {
        Filter f = new GlobeWithDispersion();
        this.copyChildren(f);
        return f;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        /**
         * Companion constructor taking a Kotlin marker, which is ignored. It delegates to the
         * private no-arg constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final long getUid$paplib_release() {
            return GlobeWithDispersion.uid;
        }

        public final void setUid$paplib_release(long j) {
            GlobeWithDispersion.uid = j;
        }

        public final String getTAG() {
            return GlobeWithDispersion.TAG;
        }

        /**
         * Mirrors GlobeGL's factory argument for argument and adds dispersion last. Every other
         * value is wrapped in Constant, and no model_angle is set.
         */
        public final Filter create(Filter source, float x, float y, float size, float intensity, float dispersion) {
            Filter globe = new GlobeWithDispersion();
            globe.setArg("source", source);
            globe.setArg("model_scale", new Constant(size));
            globe.setArg("model_x", new Constant(x));
            globe.setArg("model_y", new Constant(y));
            globe.setArg("intensity", new Constant(intensity));
            globe.setArg("dampening", new Constant(0f));
            globe.setArg("perturbation", new Constant(0f));
            globe.setArg("random_seed", new Constant(0f));
            globe.setArg("POWER", new Constant(2f));
            globe.setArg("dispersion", dispersion);
            return globe;
        }

        private Companion() {
        }

    }

    public static final Filter create(Filter source, float x, float y, float size, float intensity, float dispersion) {
        return Companion.create(source, x, y, size, intensity, dispersion);
    }

}
