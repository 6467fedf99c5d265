/*
 * Builds a GPU filter node that runs the "glitch_ghosting_color" program over a source filter,
 * adding a color and a tolerance to the count, intensity and dampening settings. The caller
 * supplies every value: create stores each one as a bare boxed argument, along with the model
 * position and scale. completeProgram reads those arguments back and sets five uniforms. The
 * static uid is the program id for all instances.
 */
package com.bravotec.paplib.filter.glitch;

import eval.EvalArgs;

import com.bravotec.paplib.filter.EvalContext;
import com.bravotec.paplib.filter.Filter;
import com.bravotec.paplib.filter.ImageGeomTransformGL;
import com.bravotec.paplib.filter.ImageTransformGLKt;
import com.bravotec.paplib.filter.Value;

import app.render2.GlResources;
import app.render2.UniformProgram;

import java.util.HashMap;

public final class LinearGhostingColoredGL extends ImageGeomTransformGL {
    public static final Companion Companion = new Companion();
    /**
     * Shared statically, so replacing it through the Companion setter changes the id that every
     * instance returns.
     */
    private static long uid = GlResources.nextId();
    private static final String TAG = LinearGhostingColoredGL.class.toString();

    @Override
    public boolean doInverseModelTransform() {
        return true;
    }

    @Override
    public boolean isIntensityBlendable() {
        return true;
    }

    /**
     * Forwards all nine arguments in the same order; sx and sy end up as model_x and model_y.
     */
    public static final Filter create(Filter filter, float count, float intensity, float dampening, int color, float tolerance, float sx, float sy, float scale) {
        return Companion.create(filter, count, intensity, dampening, color, tolerance, sx, sy, scale);
    }

    @Override
    public Filter copy() {
        Filter clone = new LinearGhostingColoredGL();
        // The class holds no instance fields of its own, so copyChildren alone decides what the
        // clone carries over.
        copyChildren(clone);
        return clone;
    }

    @Override
    public String getName() {
        return "glitch_linear_ghosting_colored_gl";
    }

    @Override
    public void completeProgram(UniformProgram program, HashMap<String, Value> args, float killRate, float scale, EvalContext evalContext) {
        // Intensity, count, dampening and tolerance all fall back to 0 when they are read.
        program.addUniformValue("u_Intensity", 21, EvalArgs.getFloatArg(evalContext, "evalContext", "intensity", args, 0.0f));
        program.addUniformValue("u_Count", 21, getFloat("count", args, 0.0f));
        program.addUniformValue("u_Dampening", 21, getFloat("dampening", args, 0.0f));
        program.addUniformValue("u_Tolerance", 21, getFloat("tolerance", args, 0.0f));
        // color1 falls back to a fixed int that differs from IteratedRipplesGL's default.
        // colorToFloat4 converts it before it is set with code 24 instead of 21.
        program.addUniformValue("u_Color", 24, ImageTransformGLKt.colorToFloat4(getInt("color1", args, -65536)));
    }

    @Override
    public String getProgramFileName() {
        // This string differs from the one getName returns; the two are reported separately to the
        // base class.
        return "glitch_ghosting_color";
    }

    @Override
    public long getProgramUid(HashMap<String, Value> args) {
        return uid;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Unlike IteratedRipplesGL's factory, this one wraps nothing in a Constant: the color is
         * boxed as an Integer and every other setting as a Float.
         */
        public final Filter create(
                Filter source,
                float count,
                float intensity,
                float dampening,
                int color,
                float tolerance,
                float x,
                float y,
                float scale
        ) {
            Filter f = new LinearGhostingColoredGL();
            f.setArg("source", source);
            f.setArg("model_x", Float.valueOf(x));
            f.setArg("model_y", Float.valueOf(y));
            f.setArg("model_scale", Float.valueOf(scale));
            f.setArg("count", Float.valueOf(count));
            f.setArg("intensity", Float.valueOf(intensity));
            f.setArg("dampening", Float.valueOf(dampening));
            f.setArg("color1", Integer.valueOf(color));
            f.setArg("tolerance", Float.valueOf(tolerance));
            return f;
        }

        public final String getTAG() {
            return LinearGhostingColoredGL.TAG;
        }

        public final long getUid$paplib_release() {
            return LinearGhostingColoredGL.uid;
        }

        public final void setUid$paplib_release(long j) {
            LinearGhostingColoredGL.uid = j;
        }
    }
}
