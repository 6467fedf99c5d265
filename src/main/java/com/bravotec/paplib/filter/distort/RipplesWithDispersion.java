/*
 * Configures a GPU ripple filter with dispersion, which runs the "distort_ripples_dispersion"
 * shader through ImageGeomTransformGL and asks the base class for the inverse model transform.
 * Companion.create stores the layer, the ripple count, the model centre and radius, a maximum
 * ripple as intensity, and dampening and dispersion amounts. completeProgram reads dampening,
 * intensity, count and dispersion back from the args and adds each as a float uniform. All
 * instances share one program uid.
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

public final class RipplesWithDispersion extends ImageGeomTransformGL {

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
        // Dampening defaults to 0 and count to 20 when absent; intensity falls back to the base
        // default.
        float dampening = Filter.getFloat("dampening", args, 0.0f);
        float intensity = Filter.getFloat("intensity", args, getDefaultIntensity());
        float count = Filter.getFloat("count", args, 20.0f);
        program.add("u_Dampening", 21, dampening);
        float scaleUniform = intensity;
        program.add("u_Intensity", 21, scaleUniform);
        program.add("u_Count", 21, count);
        // Dispersion is read inline and falls back to the base default intensity, not 0.
        program.add("u_Dispersion", 21, Filter.getFloat("dispersion", args, getDefaultIntensity()));
    }

    @Override
    public Filter copy() {
        RipplesWithDispersion ripplesWithDispersion = new RipplesWithDispersion();
        copyChildren(ripplesWithDispersion);
        return ripplesWithDispersion;
    }

    @Override
    public String getName() {
        return "distort_ripples_dispersion";
    }

    @Override
    public String getProgramFileName() {
        return "distort_ripples_dispersion";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // The same uid is returned for any args.
        return uid;
    }

    public static final Filter create(Filter layer, float x, float y, float radius, float quantity, float maxRipple, float dampening,
            float dispersion) {
        // Forwards unchanged to the eight-argument Companion.create.
        return Companion.create(layer, x, y, radius, quantity, maxRipple, dampening, dispersion);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final long getUid$paplib_release() {
            return RipplesWithDispersion.uid;
        }

        public final void setUid$paplib_release(long value) {
            RipplesWithDispersion.uid = value;
        }

        public final String getTAG() {
            return RipplesWithDispersion.TAG;
        }

        /**
         * Quantity becomes count and is stored as a plain Float. The other values are wrapped in
         * Constant: radius as model_scale, x and y as the model position, maxRipple as intensity,
         * plus dampening and dispersion.
         */
        public final Filter create(Filter layer, float x, float y, float radius, float quantity, float maxRipple, float dampening, float dispersion) {
            ImageGeomTransformGL filter = new RipplesWithDispersion();
            filter.setArg("source", layer);
            filter.setArg("count", Float.valueOf(quantity));
            filter.setArg("model_scale", new Constant(Float.valueOf(radius)));
            filter.setArg("model_x", new Constant(Float.valueOf(x)));
            filter.setArg("model_y", new Constant(Float.valueOf(y)));
            filter.setArg("intensity", new Constant(Float.valueOf(maxRipple)));
            filter.setArg("dampening", new Constant(Float.valueOf(dampening)));
            filter.setArg("dispersion", new Constant(Float.valueOf(dispersion)));
            return filter;
        }
    }

    static {
        // Class.toString() yields the word "class" followed by the fully qualified name.
        TAG = RipplesWithDispersion.class.toString();
    }
}
