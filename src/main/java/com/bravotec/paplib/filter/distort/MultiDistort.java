/*
 * Configures a GPU distortion filter that runs the "distort_multi" shader through
 * ImageGeomTransformGL and asks the base class for the inverse model transform. Companion.create
 * stores the layer, a count, the model position and scale and an intensity in the args map, plus a
 * random seed and variability of zero, then calls initLocusFields. At program setup,
 * completeProgram reads those args back and adds four float uniforms: intensity, count, seed and
 * variability. All instances share one program uid.
 */
package com.bravotec.paplib.filter.distort;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import com.bravotec.util.GLFrameBufferWorker;
import com.bravotec.util.GLUtilities;

import java.util.HashMap;

public final class MultiDistort extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion(null);
    private static long uid = GLUtilities.generateUid();
    private static final String TAG;

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    @Override
    public boolean supplyInverseModelTransform() {
        // Returns true, so the base class is asked for the inverse model transform.
        return true;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float scaleX, float scaleY, EvalContext evalContext) {
        float intensity = Filter.getFloat("intensity", args, getDefaultIntensity());
        // Count is read as a float defaulting to 20, unlike the int count in MarbleGL, and is
        // passed on unscaled.
        float count = Filter.getFloat("count", args, 20.0f);
        program.add("u_Intensity", 21, intensity);
        float scaleUniform = count;
        program.add("u_Count", 21, scaleUniform);
        // Seed and variability both fall back to 0 when absent, which matches what create stores.
        float randomSeed = Filter.getFloat("random_seed", args, 0.0f);
        program.add("u_Seed", 21, randomSeed);
        float variability = Filter.getFloat("variability", args, 0.0f);
        program.add("u_Variability", 21, variability);
    }

    @Override
    public Filter copy() {
        MultiDistort multiDistort = new MultiDistort();
        copyChildren(multiDistort);
        return multiDistort;
    }

    @Override
    public String getName() {
        return "distort_multi";
    }

    @Override
    public String getProgramFileName() {
        return "distort_multi";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // The same uid is returned for any args.
        return uid;
    }

    public static final Filter create(Filter layer, float x, float y, float radius, float quantity, float maxRipple) {
        return Companion.create(layer, x, y, radius, quantity, maxRipple);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final long getUid$paplib_release() {
            return MultiDistort.uid;
        }

        public final void setUid$paplib_release(long value) {
            MultiDistort.uid = value;
        }

        public final String getTAG() {
            return MultiDistort.TAG;
        }

        /**
         * Quantity becomes count, radius becomes model_scale, x and y become the model position
         * and maxRipple becomes intensity. Scale, position and intensity are wrapped in Constant,
         * while count, seed and variability are stored as plain Floats.
         */
        public final Filter create(Filter layer, float x, float y, float radius, float quantity, float maxRipple) {
            ImageGeomTransformGL filter = new MultiDistort();
            filter.setArg("source", layer);
            filter.setArg("count", Float.valueOf(quantity));
            filter.setArg("model_scale", new Constant(Float.valueOf(radius)));
            filter.setArg("model_x", new Constant(Float.valueOf(x)));
            filter.setArg("model_y", new Constant(Float.valueOf(y)));
            filter.setArg("intensity", new Constant(Float.valueOf(maxRipple)));
            filter.setArg("random_seed", Float.valueOf(0.0f));
            filter.setArg("variability", Float.valueOf(0.0f));
            // Runs last, after model_x, model_y and model_scale have been set.
            filter.initLocusFields();
            return filter;
        }
    }

    static {
        TAG = MultiDistort.class.toString();
    }
}
