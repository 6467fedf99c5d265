/*
 * Configures a GPU ripple distortion filter that runs the "distort_ripples" shader through
 * ImageGeomTransformGL and asks the base class for the inverse model transform. Companion.create
 * stores the layer, the ripple count, the model centre and radius, a maximum ripple as intensity,
 * and a dampening amount. completeProgram reads dampening, intensity and count from the args map
 * and adds each as a float uniform. Every instance reports the same program uid.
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

public final class RipplesGL extends ImageGeomTransformGL {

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
        // Dampening defaults to 0, intensity to the base default and count to 20 whenever the arg
        // is missing.
        float dampening = Filter.getFloat("dampening", args, 0.0f);
        float intensity = Filter.getFloat("intensity", args, getDefaultIntensity());
        float count = Filter.getFloat("count", args, 20.0f);
        program.add("u_Dampening", 21, dampening);
        float scaleUniform = intensity;
        // Intensity is passed through unscaled, unlike the squared value in MarbleGL.
        program.add("u_Intensity", 21, scaleUniform);
        program.add("u_Count", 21, count);
    }

    @Override
    public Filter copy() {
        RipplesGL ripplesGL = new RipplesGL();
        copyChildren(ripplesGL);
        return ripplesGL;
    }

    @Override
    public String getName() {
        return "ripples_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_ripples";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // The same uid is returned for any args.
        return uid;
    }

    public static final Filter create(Filter layer, float x, float y, float radius, float quantity, float maxRipple, float dampening) {
        return Companion.create(layer, x, y, radius, quantity, maxRipple, dampening);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final long getUid$paplib_release() {
            return RipplesGL.uid;
        }

        public final void setUid$paplib_release(long value) {
            RipplesGL.uid = value;
        }

        public final String getTAG() {
            return RipplesGL.TAG;
        }

        /**
         * Quantity becomes count and is stored as a plain Float. Radius, x, y, maxRipple and
         * dampening are wrapped in Constant as model_scale, model_x, model_y, intensity and
         * dampening. No model angle or view args are set here.
         */
        public final Filter create(Filter layer, float x, float y, float radius, float quantity, float maxRipple, float dampening) {
            ImageGeomTransformGL filter = new RipplesGL();
            filter.setArg("source", layer);
            filter.setArg("count", Float.valueOf(quantity));
            filter.setArg("model_scale", new Constant(Float.valueOf(radius)));
            filter.setArg("model_x", new Constant(Float.valueOf(x)));
            filter.setArg("model_y", new Constant(Float.valueOf(y)));
            filter.setArg("intensity", new Constant(Float.valueOf(maxRipple)));
            filter.setArg("dampening", new Constant(Float.valueOf(dampening)));
            return filter;
        }
    }

    static {
        TAG = RipplesGL.class.toString();
    }
}
