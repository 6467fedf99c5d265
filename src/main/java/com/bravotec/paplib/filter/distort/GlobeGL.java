/*
 * Sets up a GPU distortion filter centred on a model position. The factory records position, scale
 * and intensity as Constant arguments, fixing dampening, perturbation and seed at 0 and the power
 * at 2. completeProgram reads these back and passes them to the shader program as uniforms. One
 * static program id is shared by all instances.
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

public final class GlobeGL extends ImageGeomTransformGL {

    /**
     * Static, so getProgramUid returns the same value for every GlobeGL whatever its arguments.
     * The companion setter changes it for all of them.
     */
    private static long uid = GLUtilities.generateUid();

    private static final String TAG = GlobeGL.class.toString();

    public GlobeGL() {
    }

    @Override
    public String getName() {
        return "globe_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_globe";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> map) {
        return uid;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float width, float height, EvalContext evalContext) {
        float dampening = getFloat("dampening", args, 0f);
        float perturbation = getFloat("perturbation", args, 0f);
        float intensity = getFloat("intensity", args, getDefaultIntensity());
        // Seed and power fall back to the inherited default intensity when absent, while dampening
        // and perturbation fall back to 0.
        float seed = getFloat("random_seed", args, getDefaultIntensity());

        program.add("u_Dampening", 21, dampening);
        program.add("u_Intensity", 21,
                intensity);

        program.add("u_Perturbation", 21, perturbation);
        program.add("u_Seed", 21,
                seed);

        // The key read here is the upper-case POWER, matching what the factory stores. A
        // lower-case power argument would not be read.
        program.add("u_Power", 21, getFloat("POWER", args, getDefaultIntensity()));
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
        Filter f = new GlobeGL();
        this.copyChildren(f);
        return f;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Every argument except the source is wrapped in Constant, and model_angle is not set
         * here.
         */
        public final Filter create(Filter source, float x, float y, float size, float intensity) {
            Filter f = new GlobeGL();
            f.setArg("source", source);
            f.setArg("model_scale", new Constant(size));
            f.setArg("model_x", new Constant(x));
            f.setArg("model_y", new Constant(y));
            f.setArg("intensity", new Constant(intensity));
            f.setArg("dampening", new Constant(0f));
            f.setArg("perturbation", new Constant(0f));
            f.setArg("random_seed", new Constant(0f));
            f.setArg("POWER", new Constant(2f));
            return f;
        }

        private Companion() {
        }

        public final long getUid$paplib_release() {
            return GlobeGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            GlobeGL.uid = j;
        }

        public final String getTAG() {
            return GlobeGL.TAG;
        }

    }

    public static final Filter create(Filter source, float x, float y, float size, float intensity) {
        return Companion.create(source, x, y, size, intensity);
    }

}
