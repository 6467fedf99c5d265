/*
 * Defines a GL distortion filter that renders with the distort_circle_inversion shader program and
 * reports the same string as its name. create stores the source, model position, model scale,
 * intensity and dampening as Constant args. completeProgram reads intensity and dampening from the
 * evaluated args and sets them as the u_Intensity and u_Dampening uniforms. One static uid serves
 * every instance and is returned whatever the args.
 */
package com.bravotec.paplib.filter.distort;


import com.bravotec.util.GLUtilities;
import com.bravotec.util.GLFrameBufferWorker;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class CircleInversionGL extends ImageGeomTransformGL {

    public static final Companion Companion = new Companion();
    private static final String TAG = CircleInversionGL.class.toString();
    // create a new uid for this Class
    private static long uid = GLUtilities.generateUid();

    @Override
    public String getName() {
        return "distort_circle_inversion";
    }

    @Override
    public String getProgramFileName() {
        return "distort_circle_inversion";
    }

    @Override
    public Filter copy() {
        CircleInversionGL copied = new CircleInversionGL();
        // The copy is a fresh instance, and copyChildren carries the current children across to
        // it.
        copyChildren(copied);
        return copied;
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        // Args are ignored, so all instances share one program id.
        return uid;
    }

    @Override
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float srcWidth, float srcHeight, EvalContext evalContext) {
        // Dampening defaults to 0 when absent and intensity to the base class default.
        final float dampening = Filter.getFloat("dampening", args, 0.f);
        float intensity = Filter.getFloat("intensity", args, getDefaultIntensity());
        program.add("u_Dampening", 21, dampening);
        program.add("u_Intensity", 21,
                intensity);
    }


    @Override
    public boolean supplyInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final Filter create(Filter source, float modelX, float modelY, float modelScale, float gamma, float dampening) {
        return Companion.create(source, modelX, modelY, modelScale, gamma, dampening);
    }

    public static final class Companion {
        private Companion() {
        }

        public final long getUid$paplib_release() {
            return uid;
        }

        public final void setUid$paplib_release(long j) {
            // Writes the static field, so the new uid applies to all CircleInversionGL instances.
            uid = j;
        }

        public final String getTAG() {
            return TAG;
        }


        public final Filter create(Filter source, float modelX, float modelY, float modelScale, float gamma, float dampening) {
            Filter filter = new CircleInversionGL();
            filter.setArg("source", source);
            filter.setArg("model_scale", new Constant(Float.valueOf(modelScale)));
            filter.setArg("model_x", new Constant(Float.valueOf(modelX)));
            filter.setArg("model_y", new Constant(Float.valueOf(modelY)));
            // The gamma parameter becomes the intensity arg, later sent as u_Intensity; model_x,
            // model_y and model_scale are not read in this class.
            filter.setArg("intensity", new Constant(Float.valueOf(gamma)));
            filter.setArg("dampening", new Constant(Float.valueOf(dampening)));
            return filter;
        }

    }
}
