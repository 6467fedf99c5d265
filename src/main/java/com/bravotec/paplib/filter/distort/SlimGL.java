/*
 * Builds a slim distortion that runs the distort_slim GL program over a source filter placed by a
 * model transform. create stores the source, position, scale, intensity and dampening as Constant
 * arguments and sets the angle to 0. At render time completeProgram reads dampening and intensity
 * back and uploads them as u_Dampening and u_Intensity. All instances report one class-wide
 * program id.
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

public final class SlimGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion(null);

    /**
     * Static entry point that passes every argument unchanged to the Companion's create.
     */
    public static Filter create(Filter source, float xTrans, float yTrans, float scale, float intensity, float dampening) {
        return Companion.create(source, xTrans, yTrans, scale, intensity, dampening);
    }
    /**
     * Program id shared by all instances and fixed at class load. getProgramUid ignores its
     * argument map and returns this value.
     */
    private static long uid = GLUtilities.generateUid();
    private static final String TAG = SlimGL.class.toString();

    @Override
    public String getName() {
        return "slim_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_slim";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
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
    public void completeProgram(GLFrameBufferWorker.DefaultProgram program, HashMap<String, Value> args, float pixelsPerUnit,
                                float cameraScaleFactor, EvalContext evalContext) {
        // Dampening falls back to 0 and intensity falls back to the inherited default intensity
        // when the argument map lacks them.
        float dampening = getFloat("dampening", args, 0.0f);
        float intensity = getFloat("intensity", args, getDefaultIntensity());
        program.add("u_Dampening", 21, dampening);
        program.add("u_Intensity", 21,
                intensity);
    }

    @Override
    public Filter copy() {
        SlimGL slim = new SlimGL();
        // The copy is filled through copyChildren and keeps the same static program id.
        copyChildren(slim);
        return slim;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final String getTAG() {
            return SlimGL.TAG;
        }

        public final long getUid$paplib_release() {
            return SlimGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            SlimGL.uid = j;
        }

        public final Filter create(Filter source, float xTrans, float yTrans, float scale, float intensity, float dampening) {
            SlimGL slim = new SlimGL();
            slim.setArg("source", source);
            slim.setArg("model_scale", new Constant(Float.valueOf(scale)));
            slim.setArg("model_x", new Constant(Float.valueOf(xTrans)));
            slim.setArg("model_y", new Constant(Float.valueOf(yTrans)));
            // The angle is pinned at 0, so only position and scale can be set through this
            // factory. Each value is wrapped in a Constant.
            slim.setArg("model_angle", new Constant(Float.valueOf(0.0f)));
            slim.setArg("intensity", new Constant(Float.valueOf(intensity)));
            slim.setArg("dampening", new Constant(Float.valueOf(dampening)));
            return slim;
        }
    }
}
