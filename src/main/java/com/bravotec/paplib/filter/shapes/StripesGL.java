/*
 * Shader filter that runs the distort_stripes program over a geometrically transformed source
 * image. completeProgram reads dampening, intensity and random_seed from the evaluated args and
 * pushes them as uniforms. The Companion builds an instance with each arg the filter reads. All
 * instances report one static program uid, so changing it through the Companion changes it for
 * every instance at once.
 */
package com.bravotec.paplib.filter.shapes;

import helpers.EvalArgs;

import app.render2.GlResources;
import app.render2.UniformProgram;

import com.bravotec.paplib.filter.Constant;
import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import java.util.HashMap;

public final class StripesGL extends ImageGeomTransformGL {

    public static final int $stable = 0;
    public static final Companion Companion = new Companion();
    /**
     * Holds Class.toString() of this class, which is "class " followed by the fully qualified
     * name.
     */
    private static final String TAG;
    /**
     * Taken from GlResources once, when the class loads, and shared by all instances;
     * getProgramUid returns it whatever args it is given.
     */
    private static long uid = GlResources.nextId();

    static {
        String tag = StripesGL.class.toString();
        TAG = tag;
    }

    @Override
    public void completeProgram(UniformProgram uniformProgram, HashMap<String, Value> args, float viewWidth, float viewHeight, EvalContext evalContext) {
        // Java evaluates the helper's arguments left to right, so dampening is read before
        // intensity. The helper also receives the program and the u_Dampening name, and its return
        // value is what u_Intensity receives.
        uniformProgram.addUniformValue("u_Intensity", 21, EvalArgs.addUniformValueAndPass(getFloat("dampening", args, 0.0f), uniformProgram, "u_Dampening", 21, getFloat("intensity", args, getDefaultIntensity())));
        uniformProgram.addUniformValue("u_Seed", 21, getFloat("random_seed", args, getDefaultIntensity()));
    }

    @Override
    public Filter copy() {
        StripesGL stripesGL = new StripesGL();
        copyChildren(stripesGL);
        return stripesGL;
    }

    @Override
    public String getName() {
        return "stripes_gl";
    }

    @Override
    public String getProgramFileName() {
        return "distort_stripes";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Sets the view position from the caller with view angle 0 and view scale 1. The model
         * sits at the origin with the given scale and the seed is 0. Intensity and dampening are
         * wrapped in Constant, unlike the other args, which are stored as bare Float values.
         */
        public final Filter create(Filter source, float modelScale, float viewX, float viewY) {
            Filter filter = new StripesGL();
            filter.setArg("source", source);
            filter.setArg("view_x", Float.valueOf(viewX));
            filter.setArg("view_y", Float.valueOf(viewY));
            filter.setArg("view_angle", Float.valueOf(0.0f));
            filter.setArg("view_scale", Float.valueOf(1.0f));
            filter.setArg("model_x", Float.valueOf(0.0f));
            filter.setArg("model_y", Float.valueOf(0.0f));
            filter.setArg("model_angle", Float.valueOf(0.0f));
            filter.setArg("model_scale", Float.valueOf(modelScale));
            filter.setArg("random_seed", Float.valueOf(0.0f));
            filter.setArg("intensity", new Constant(Float.valueOf(0.0f)));
            filter.setArg("dampening", new Constant(Float.valueOf(0.0f)));
            return filter;
        }

        public final String getTAG() {
            return StripesGL.TAG;
        }

        public final long getUid$paplib_release() {
            return StripesGL.uid;
        }

        public final void setUid$paplib_release(long newUid) {
            StripesGL.uid = newUid;
        }
    }
}
