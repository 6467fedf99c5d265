/*
 * Builds a GPU filter node that runs the "glitch_ghosting_light" program over a source filter. Its
 * uniforms are count, intensity and dampening, the same three that LinearGhostingGL and
 * LinearGhostingDarkGL set. create records those values and the model position and scale as boxed
 * arguments on a new node. completeProgram turns the three settings back into uniforms. A single
 * static uid is the program id for every instance.
 */
package com.bravotec.paplib.filter.glitch;

import eval.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class LinearGhostingLightGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    /**
     * Class-wide; the Companion setter swaps it for all instances together.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = LinearGhostingLightGL.class.toString();

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    /**
     * Keeps the argument order, mapping sx and sy to the model's x and y.
     */
    public static final Filter create(Filter filter, float count, float intensity, float dampening, float sx, float sy, float scale) {
        return Companion.create(filter, count, intensity, dampening, sx, sy, scale);
    }

    @Override
    public Filter copy() {
        // Since no instance fields exist here, copyChildren supplies all of the clone's state.
        Filter clone = new LinearGhostingLightGL();
        copyChildren(clone);
        return clone;
    }

    @Override
    public String getName() {
        return "glitch_linear_ghosting_light_gl";
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float killRate, float scale, EvalContext evalContext) {
        // Each setting falls back to 0, so a node missing all three arguments sends zero for every
        // uniform.
        program.addUniformValue("u_Intensity", 21, EvalArgs.getFloatArg(evalContext, "evalContext", "intensity", args, 0.0f));
        program.addUniformValue("u_Count", 21, getFloat("count", args, 0.0f));
        program.addUniformValue("u_Dampening", 21, getFloat("dampening", args, 0.0f));
    }

    @Override
    public String getProgramFileName() {
        return "glitch_ghosting_light";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The caller must supply all six values; none is defaulted.
         */
        public final Filter create(Filter source, float count, float intensity, float dampening, float x, float y, float scale) {
            Filter f = new LinearGhostingLightGL();
            f.setArg("source", source);
            f.setArg("model_x", Float.valueOf(x));
            f.setArg("model_y", Float.valueOf(y));
            f.setArg("model_scale", Float.valueOf(scale));
            f.setArg("count", Float.valueOf(count));
            f.setArg("intensity", Float.valueOf(intensity));
            f.setArg("dampening", Float.valueOf(dampening));
            return f;
        }

        public final String getTAG() {
            return LinearGhostingLightGL.TAG;
        }

        public final long getUid$paplib_release() {
            return LinearGhostingLightGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            LinearGhostingLightGL.uid = j;
        }
    }
}
