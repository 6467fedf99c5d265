/*
 * Configures a GPU whirl distortion filter that runs the "distort_multiwhirl" shader through
 * ImageGeomTransformGL. Three Companion.create overloads chain together: the four-argument one
 * sets the layer, regularity, intensity and model scale with zeroed placement, balance and radius
 * variability. The five-argument one adds perturbation and count, and the seven-argument one
 * overwrites balance and radius variability. completeProgram then turns balance, radius
 * variability, variability, intensity and perturbation into float uniforms, deriving variability
 * from regularity when no explicit value is given.
 */
package com.bravotec.paplib.filter.distort;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;


public final class MultiWhirlGL extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion(null);

    /**
     * Forwards to the seven-argument Companion overload, so every arg that any of the three create
     * paths writes gets set.
     */
    public static Filter create(Filter filter, float distribution, float quantity, float scale, float perturbation, float hallucinativeQuality, float bokehRate) {
        return Companion.create(filter, distribution, quantity, scale, perturbation, hallucinativeQuality, bokehRate);
    }
    private static long uid = GLUtilities.generateUid();
    private static final String TAG;

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float scaleX, float scaleY, EvalContext evalContext) {
        // Both fall back to getDefaultIntensity only when absent; the create paths always store
        // them, at least as 0.
        float balance = Filter.getFloat("balance", args, getDefaultIntensity());
        float radiusVariability = Filter.getFloat("radius_variability", args, getDefaultIntensity());
        // variability falls back to the inverse of the regularity setting
        float variabilityDefault = 100 - Filter.getFloat("regularity", args, 100.0f);
        // An explicit "variability" arg wins; otherwise regularity 100 gives 0 and regularity 30
        // gives 70.
        float variability = Filter.getFloat("variability", args, variabilityDefault);
        float intensity = Filter.getFloat("intensity", args, getDefaultIntensity());
        // Perturbation defaults to 0 when absent.
        float perturbation = Filter.getFloat("perturbation", args, 0.0f);
        program.add("u_RadiusVariability", 21, radiusVariability);
        float scaleUniform = variability;
        program.add("u_Variability", 21, scaleUniform);
        program.add("u_Balance", 21, balance);
        float scaleUniform2 = intensity;
        program.add("u_Intensity", 21, scaleUniform2);
        program.add("u_Perturbation", 21, perturbation);
    }

    @Override
    public Filter copy() {
        MultiWhirlGL multiWhirlGL = new MultiWhirlGL();
        copyChildren(multiWhirlGL);
        return multiWhirlGL;
    }

    @Override
    public String getName() {
        return "multiwhirl_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_multiwhirl";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // The same uid is returned for any args.
        return uid;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final long getUid$paplib_release() {
            return MultiWhirlGL.uid;
        }

        public final void setUid$paplib_release(long value) {
            MultiWhirlGL.uid = value;
        }

        public final String getTAG() {
            return MultiWhirlGL.TAG;
        }

        /**
         * Distribution is stored as "regularity", not "variability", so completeProgram derives
         * variability from it. Quantity is stored as "intensity".
         */
        public final Filter create(Filter layer, float distribution, float quantity, float scale) {
            ImageGeomTransformGL filter = new MultiWhirlGL();
            filter.setArg("source", layer);
            filter.setArg("regularity", Float.valueOf(distribution));
            filter.setArg("intensity", Float.valueOf(quantity));
            filter.setArg("model_x", Float.valueOf(0.0f));
            filter.setArg("model_y", Float.valueOf(0.0f));
            filter.setArg("model_angle", Float.valueOf(0.0f));
            filter.setArg("model_scale", Float.valueOf(scale));
            filter.setArg("balance", Float.valueOf(0.0f));
            filter.setArg("radius_variability", Float.valueOf(0.0f));
            return filter;
        }

        /**
         * Builds on the four-argument result and then adds perturbation and a count of 3.
         */
        public final Filter create(Filter filter, float distribution, float quantity, float scale, float perturbation) {
            Filter f = create(filter, distribution, quantity, scale);
            f.setArg("perturbation", perturbation);
            f.setArg("count", 3);
            return f;
        }

        /**
         * Replaces the zero balance and radius_variability set by the first overload: bokehRate
         * becomes balance and hallucinativeQuality becomes radius_variability.
         */
        public final Filter create(Filter filter, float distribution, float quantity, float scale, float perturbation, float hallucinativeQuality, float bokehRate) {
            Filter f = create(filter, distribution, quantity, scale, perturbation);
            f.setArg("balance", bokehRate);
            f.setArg("radius_variability", hallucinativeQuality);
            return f;
        }
    }

    static {
        TAG = MultiWhirlGL.class.toString();
    }
}
